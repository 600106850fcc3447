/*
 * Shared shape of an app entry, extended by the home-screen and more-services app types and stored
 * through DBEntity. The flags isBind and newState are kept as text such as "1", so callers compare
 * strings, not numbers. userId and cityId tie a stored entry to one user and one city.
 */
package com.britedex.icity.model.entity;

import com.britedex.icity.model.database.entity.DBEntity;

/**
 * 功能：应用（首页应用和更多服务中的应用）
 */
public class AppsEntity extends DBEntity {

    private String appId;
    private String name;
    private String imageUrl;
    /**
     * 应用页面地址
     */
    private String shortUrl;
    /**
     * 是否需要登录：1 需要
     */
    private String isBind;
    /**
     * 是否新应用：1 新，0 已点击
     */
    private String newState;
    /**
     * Has a setter but no getter here, so this class only ever writes it.
     */
    private String userId;
    private String cityId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getIsBind() {
        return isBind;
    }

    public String getNewState() {
        return newState;
    }

    /**
     * Takes the flag as text, so pass "0", not 0; the getter returns exactly the string stored.
     */
    public void setNewState(String newState) {
        this.newState = newState;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
