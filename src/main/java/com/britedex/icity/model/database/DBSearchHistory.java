/*
 * Reads search history newest update first, capped at 20 rows by the LIMIT added to the order
 * string.
 */
package com.britedex.icity.model.database;

import com.britedex.icity.model.entity.SearchHistoryEntity;

import java.util.List;

public class DBSearchHistory extends DBBase {

    /**
     * 返回最近更新的搜索历史数据
     * @return
     */
    public List<SearchHistoryEntity> findAll(){
        return getSqliteDB().findAll(SearchHistoryEntity.class, "updateTime DESC LIMIT 20");
    }
}
