/*
 * Update-check result with getters only and no setters or constructor arguments, so its fields can
 * be filled only by code that writes private fields directly, such as reflection.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：版本更新信息
 */
public class ApkVersionEntity {

    /**
     * 新版本的版本名
     */
    private String versionCode;
    private String downloadUrl;
    private String description;
    /**
     * 是否强制更新
     */
    private boolean isEnforceUpdate;

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Reads false when the field was never filled, because boolean fields default to false.
     */
    public boolean isEnforceUpdate() {
        return isEnforceUpdate;
    }
}
