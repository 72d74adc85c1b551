/*
 * Describes one app version record: an id, a name, a numeric version number, a platform, info
 * text, a download link, deleted and forcibly flags, and insert and update times. It has plain
 * getters and setters with no chaining. Unlike the other beans, get_id and set_id carry no
 * @JSONField here.
 */
package com.pelvitix.imeos.data.model;

public class VersionInfoBean {

    private String _id;
    private boolean deleted;
    /**
     * Read through isForcibly, and false when the JSON omits it.
     */
    private boolean forcibly;
    private String info;
    private long insertTime;
    private String link;
    private String name;
    /**
     * An int, so it is 0 when absent.
     */
    private int number;
    private String platform;
    private long updateTime;

    public String getInfo() {
        return info;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getPlatform() {
        return platform;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Has no annotation, so the JSON key follows the library's default naming for this accessor.
     */
    public String get_id() {
        return _id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isForcibly() {
        return forcibly;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setForcibly(boolean forcibly) {
        this.forcibly = forcibly;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
