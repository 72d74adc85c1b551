/*
 * One news-flash item as parsed from the server: id, title, summary, content, source, issue time
 * and a rank. It is Serializable, so it can be stored in a Bundle or an Intent extra. The NET_KEY_
 * names in Constants match its field keys.
 */
package com.pelvitix.imeos.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * description：快讯的news类
 */

public class QuickNewsBean implements Serializable {
    private String _id;
    private String content;
    /**
     * A long, so it stays 0 when the JSON omits it.
     */
    private long issueTime;
    private String source;
    private String title;
    private String summary;
    //关注度
    private int rank;


    public String getContent() {
        return content;
    }

    public long getIssueTime() {
        return issueTime;
    }

    public int getRank() {
        return rank;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Annotated on both the getter and the setter so the JSON key stays "_id".
     */
    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The only setter that returns this, so summary can be chained after construction.
     */
    public QuickNewsBean setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * rank is printed in quotes even though it is an int, for example rank='3'.
     */
    @Override
    public String toString() {
        return "QuickNewsBean{" +
                "_id='" + _id + '\'' +
                ", content='" + content + '\'' +
                ", issueTime=" + issueTime +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", rank='" + rank + '\'' +
                '}';
    }
}
