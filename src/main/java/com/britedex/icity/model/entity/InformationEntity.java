/*
 * Pairs a list of poster ads with a list of news items.
 */
package com.britedex.icity.model.entity;

import java.util.ArrayList;

/**
 * 功能：资讯（广告海报和新闻列表）
 */
public class InformationEntity {

    private ArrayList<AdsEntity> poster;
    private ArrayList<NewsEntity> news;

    /**
     * Only news is created up front, so getNews returns an empty list rather than null unless the
     * field is overwritten, while getPoster can return null.
     */
    public InformationEntity() {
        news = new ArrayList<NewsEntity>();
    }

    public ArrayList<AdsEntity> getPoster() {
        return poster;
    }

    public ArrayList<NewsEntity> getNews() {
        return news;
    }
}
