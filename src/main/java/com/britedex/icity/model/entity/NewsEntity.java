/*
 * Read-only news item; id and views are strings, so a view count such as 1200 arrives as text and
 * must be parsed before any arithmetic, and the category is plain display text.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：新闻
 */
public class NewsEntity {

    private String id;
    private String title;
    private String imageUrl;
    private String url;
    private String categoryName;
    /**
     * 阅读数
     */
    private String views;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getViews() {
        return views;
    }
}
