/*
 * Holds one city activity's id, name, thumbnail, page URL and login flag, exposed through getters
 * only.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：活动
 */
public class ActivityEntity {

    private String id;
    private String name;
    private String thumb;
    /**
     * 活动页面地址
     */
    private String shortUrl;
    /**
     * 是否需要登录：1 需要
     */
    private String isBind;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Thumbnail URL that ActivitiesListAdapter passes to ICUtils.loadImage.
     */
    public String getThumb() {
        return thumb;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getIsBind() {
        return isBind;
    }
}
