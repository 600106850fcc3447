/*
 * One search keyword per row in the SearchHistory table through DBEntity; nothing in this class
 * stops the same keyword from being stored twice.
 */
package com.britedex.icity.model.entity;

import com.britedex.icity.model.database.entity.DBEntity;
import com.britedex.unicorn.annotation.sqlite.Table;

/**
 * 功能：搜索历史
 */
@Table(name = "SearchHistory")
public class SearchHistoryEntity extends DBEntity {

    /**
     * 搜索关键词
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
