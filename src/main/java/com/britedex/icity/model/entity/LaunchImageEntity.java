/*
 * Launch image address, link url and info text as plain settable strings with no checks, so null
 * or empty values pass through unchanged to whoever reads them.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：启动图
 */
public class LaunchImageEntity {

    private String imageUrl;
    private String url;
    private String info;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
