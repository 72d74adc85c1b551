/*
 * Value holder for one image: its type label, its URL and an optional position index, with setters
 * that return this so calls can be chained.
 */
package com.pelvitix.imeos.data.model;

/**
 * description：图片描述bean
 */

public class ImgUrlBean {
    /**
     * 类型
     */
    private String type;
    /**
     * 地址
     */
    private String url;
    /**
     * 索引
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this, so new ImgUrlBean(t, u).setIndex(2) yields the same object with index 2.
     */
    public ImgUrlBean setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImgUrlBean setType(String type) {
        this.type = type;
        return this;
    }

    public ImgUrlBean setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Leaves index at its -1 default, which getIndex then reports.
     */
    public ImgUrlBean(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public ImgUrlBean(String type, String url, int index) {
        this.type = type;
        this.url = url;
        this.index = index;
    }

    @Override
    public String toString() {
        return "ImgUrlBean{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", index=" + index +
                '}';
    }
}
