/*
 * Read-only theme card with id, title, image, description and target url as strings; there are no
 * setters, so fields are filled by direct field access.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：主题
 */
public class ThemeEntity {

    private String id;
    private String title;
    private String imageUrl;
    private String description;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
