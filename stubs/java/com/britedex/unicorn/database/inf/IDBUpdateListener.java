// Stand-in for the maker's framework class com.britedex.unicorn.database.inf.IDBUpdateListener.
package com.britedex.unicorn.database.inf;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库版本变化监听
 */
public interface IDBUpdateListener {

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * @return true 版本变化时删除所有表
     */
    boolean isDeleteTables();
}
