/*
 * Full record of one news-flash entry as the server returns it. It holds content and title, each
 * with a companion hash string, plus a unique key, a numeric newsflashId, a publish flag, a
 * source, and three long timestamps for insert, issue and update. All setters return void, and
 * fastjson fills the fields through them, with @JSONField keeping the id key as "_id".
 */
package com.pelvitix.imeos.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * description：快讯详情bean
 */


public class QuickNewsDetailBean {

    /**
     * Mapped to the JSON key "_id" by the annotations on get_id and set_id.
     */
    private String _id;
    private String uniKey;
    private String content;
    /**
     * Stored as text exactly as received; nothing here computes it or checks it against content.
     */
    private String contentMd5;
    private long insertTime;
    private long issueTime;
    /**
     * An int, so it defaults to 0 when absent. It is separate from the string _id.
     */
    private int newsflashId;
    /**
     * Defaults to false if the JSON has no publish field.
     */
    private boolean publish;
    private String source;
    private String title;
    private String titleMd5;
    private long updateTime;

    public String getContent() {
        return content;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public int getNewsflashId() {
        return newsflashId;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleMd5() {
        return titleMd5;
    }

    public String getUniKey() {
        return uniKey;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public void setNewsflashId(int newsflashId) {
        this.newsflashId = newsflashId;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleMd5(String titleMd5) {
        this.titleMd5 = titleMd5;
    }

    public void setUniKey(String uniKey) {
        this.uniKey = uniKey;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Prints every field, including the full content, so log lines can be long.
     */
    @Override
    public String toString() {
        return "QuickNewsDetailBean{" +
                "_id='" + _id + '\'' +
                ", uniKey='" + uniKey + '\'' +
                ", content='" + content + '\'' +
                ", contentMd5='" + contentMd5 + '\'' +
                ", insertTime=" + insertTime +
                ", issueTime=" + issueTime +
                ", newsflashId=" + newsflashId +
                ", publish=" + publish +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", titleMd5='" + titleMd5 + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
