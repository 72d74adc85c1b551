package com.pelvitix.imeos.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One row of the project list, filled field by field by ProjectOnPresenter; the steps are parsed
 * by fastjson.
 */
public class ProjectBriefInfoBean {

    private String _id;
    private String name;
    private String logo;
    private String introduce;
    private int attention;
    private List<StepsBean> steps;
    /**
     * The element type is left open, as on ProjectDetailBean.
     */
    private List<?> creators;

    @JSONField(name = "_id")
    public String get_id() {
        return _id;
    }

    public int getAttention() {
        return attention;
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

    public List<StepsBean> getSteps() {
        return steps;
    }

    @JSONField(name = "_id")
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * A null value (no "attention" in the JSON) is stored as 0.
     */
    public void setAttention(Integer attention) {
        this.attention = attention == null ? 0 : attention;
    }

    public void setCreators(List<?> creators) {
        this.creators = creators;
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

    public void setSteps(List<StepsBean> steps) {
        this.steps = steps;
    }

    /**
     * One entry of the project's steps; the list shows the title of the last one.
     */
    public static class StepsBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
