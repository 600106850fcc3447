// Stand-in for the maker's framework class com.britedex.unicorn.database.entity.DaoConfig.
package com.britedex.unicorn.database.entity;

import android.content.Context;

import com.britedex.unicorn.database.inf.IDBUpdateListener;

/**
 * 数据库配置
 */
public class DaoConfig {
    private Context mContext;
    private String mDbName = "unicorn.db";
    private int mDbVersion = 1;
    private IDBUpdateListener mDbUpdateListener;

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getDbName() {
        return mDbName;
    }

    public void setDbName(String dbName) {
        mDbName = dbName;
    }

    public int getDbVersion() {
        return mDbVersion;
    }

    public void setDbVersion(int dbVersion) {
        mDbVersion = dbVersion;
    }

    public IDBUpdateListener getDbUpdateListener() {
        return mDbUpdateListener;
    }

    public void setDbUpdateListener(IDBUpdateListener dbUpdateListener) {
        mDbUpdateListener = dbUpdateListener;
    }
}
