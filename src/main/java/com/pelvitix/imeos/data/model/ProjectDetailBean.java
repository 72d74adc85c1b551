/*
 * Data holder for one project's detail record, filled by fastjson through its getters and setters.
 * Most fields are plain text or long time values. social is kept as a raw JSONObject, steps is a
 * typed list of StepsBean, and creators is left untyped. The nested GithubBean, TelegramBean and
 * TwitterBean carry follower counts, and StepsBean describes one step with a title, a description
 * and a time. The setters for attention and social return this so they can be chained; the rest
 * return void.
 */
package com.pelvitix.imeos.data.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProjectDetailBean {

    private String website;
    private String address;
    private String introduce;
    private String description;
    private long updateTime;
    private String team;
    private long insertTime;
    /**
     * A boolean, so it reads false when the JSON omits it.
     */
    private boolean deleted;
    private String name;
    private String logo;
    private String _id;
    /**
     * Kept as a JSONObject rather than a typed bean, so callers read its keys by name and whatever
     * keys the server sends are kept as they arrive.
     */
    private JSONObject social;
    private int attention;
    private List<StepsBean> steps;
   
    /**
     * The wildcard type gives no element class, so callers must cast each element themselves.
     */
    private List<?> creators;

    /**
     * Lists and the social object are printed through their own toString, so the output grows with
     * their size.
     */
    @Override
    public String toString() {
        return "ProjectDetailBean{" +
                "website='" + website + '\'' +
                ", address='" + address + '\'' +
                ", introduce='" + introduce + '\'' +
                ", description='" + description + '\'' +
                ", updateTime=" + updateTime +
                ", team='" + team + '\'' +
                ", insertTime=" + insertTime +
                ", deleted=" + deleted +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", _id='" + _id + '\'' +
                ", creators=" + creators +
                ", steps=" + steps +
                ", social=" + social +
                ", attention=" + attention +
                '}';
    }

    public String getAddress() {
        return address;
    }

    public int getAttention() {
        return attention;
    }

    public List<?> getCreators() {
        return creators;
    }

    public String getDescription() {
        return description;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public JSONObject getSocial() {
        return social;
    }

    public List<StepsBean> getSteps() {
        return steps;
    }

    public String getTeam() {
        return team;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWebsite() {
        return website;
    }

    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns this, so bean.setAttention(5).setSocial(obj) sets both fields in one expression.
     */
    public ProjectDetailBean setAttention(int attention) {
        this.attention = attention;
        return this;
    }

    public void setCreators(List<?> creators) {
        this.creators = creators;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProjectDetailBean setSocial(JSONObject social) {
        this.social = social;
        return this;
    }

    public void setSteps(List<StepsBean> steps) {
        this.steps = steps;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Holds two counts, follow and stars. Both are ints and default to 0 when the JSON lacks them.
     */
    public static class GithubBean {

        private int follow;
        /**
         * star
         */

        private int stars;

        public int getFollow() {
            return follow;
        }

        public int getStars() {
            return stars;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

    }

    /**
     * Holds a single follow count, which defaults to 0.
     */
    public static class TelegramBean {


        private int follow;

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

    }

    /**
     * Same shape as TelegramBean: a single follow count.
     */
    public static class TwitterBean {


        private int follow;

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

    }

    /**
     * One step of the project: a title, a description, a long time value and its own _id.
     */
    public static class StepsBean {
        private String description;
        private long time;
        private String title;
        private String _id;

        public String getDescription() {
            return description;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        /**
         * As on the outer class, the annotation keeps the key as "_id" for this nested bean.
         */
        @JSONField(name = "_id")
        public String get_id() {
            return _id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @JSONField(name = "_id")
        public void set_id(String _id) {
            this._id = _id;
        }
    }
}
