/*
 * Device and app details with setters but no getters, so its values leave only through code that
 * reads the private fields directly, such as a JSON serializer.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：设备和应用信息（以 JSON 交给网页）
 */
public class DeviceEntity {

    private String deviceId;
    private String phoneType;
    private String sysVersion;
    private String versionCode;
    private String versionName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    /**
     * The version code is stored as text, so a numeric code must be converted before it is set.
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
