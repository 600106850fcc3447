/*
 * Wraps news search results; the constructor makes getNews return an empty list instead of null
 * when nothing was filled.
 */
package com.britedex.icity.model.entity;

import java.util.ArrayList;

/**
 * 功能：搜索结果（新闻）
 */
public class SearchEntity {

    private ArrayList<NewsEntity> news;

    public SearchEntity() {
        news = new ArrayList<NewsEntity>();
    }

    public ArrayList<NewsEntity> getNews() {
        return news;
    }
}
