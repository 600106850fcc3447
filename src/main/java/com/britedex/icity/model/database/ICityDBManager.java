/*
 * Holds the single shared UinSqliteDB for icity.db at version 2. init must run with a context
 * before the first sqliteDB call, because the config is built from mContext once and the instance
 * is then cached. An upgrade resets the user sort count through AppHelper.
 */
package com.britedex.icity.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.britedex.icity.model.helper.AppHelper;
import com.britedex.unicorn.database.UinSqliteDB;
import com.britedex.unicorn.database.entity.DaoConfig;
import com.britedex.unicorn.database.inf.IDBUpdateListener;

/**
 * <p/>
 * 数据库管理
 *
 */
public class ICityDBManager {

    /**
     * 数据实例管理变量
     */
    private static UinSqliteDB mSqliteDB;

    private static Context mContext;

    /**
     * 数据库版本
     */
    private static final int DB_VERSION_CODE = 2;

    /**
     * 数据库名称
     */
    private static final String DB_NAME = "icity.db";

    /**
     * 初始化上下文
     *
     * @param context
     */
    public static void init(Context context) {
        mContext = context;
    }

    public static UinSqliteDB sqliteDB() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed the first check from creating two instances.
        if (mSqliteDB == null) {
            synchronized (ICityDBManager.class) {
                if (mSqliteDB == null) {
                    DaoConfig daoConfig = new DaoConfig();
                    daoConfig.setDbName(DB_NAME);
                    daoConfig.setDbVersion(DB_VERSION_CODE);
                    daoConfig.setContext(mContext);
                    daoConfig.setDbUpdateListener(new IDBUpdateListener() {

                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            onUpdate(db, oldVersion, newVersion);
                        }

                        @Override
                        public boolean isDeleteTables() {
                            return true;
                        }
                    });
                    mSqliteDB = UinSqliteDB.create(daoConfig);
                }
            }
        }
        return mSqliteDB;
    }

    private static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This sets -1 whatever the old and new versions are.
        AppHelper.setUserSortCount(-1);
    }
}
