/*
 * Keeps a favorites table in the SQLite database info.db, reached through one instance stored in
 * BaseData.cacheInfo. The table is created by open, not by the helper's onCreate. So open must run
 * before fav, cancelFav, isFav or FavList, which use the database field directly and throw while
 * it is null. Rows hold seven text columns keyed by uuid, and the schema does not enforce unique
 * uuids.
 */
package com.britedex.external.scene.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britedex.external.scene.utils.BaseData;

import java.util.List;

/**
 * 缓存用户信息
 */

public class CacheInfo{
	public static long lastTime = 0L;
	
	private HelpDataBase data;
	private SQLiteDatabase sqLiteDatabase = null;
	
	public static final String DATABASE_NAME = "info.db";
    public static final int DATABASE_VERSION = 2;
    public static final String FAV_TABLE = "fav_table";   // 用户收藏列表

    public class HelpDataBase extends SQLiteOpenHelper {
        public HelpDataBase(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
		public void onCreate(SQLiteDatabase db) {}

        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
    }
    
    /**
     * The column order here must match the order of values in fav's infos array.
     */
    private static  String[] names = {"uuid","name","pictureURL", 
    		"videoURL", "uploadTime", "playTime","isSale"};

    private static  String FAV = "create table  if not exists "
            +FAV_TABLE+" ("+names[0]+" text not null," +names[1]+" text," +names[2]+" text,"+
            names[3]+" text,"+names[4]+" text," +names[5]+" text,"+names[6]+" text)";
    
	private CacheInfo(Context context) {
		this.sqLiteDatabase = null;
		this.data = new HelpDataBase(context);
	}
	
	public void open(){
	    // Reopens after close and otherwise reuses the open handle, and "if not exists" keeps the
	    // repeated create statement harmless.
	    if (sqLiteDatabase == null || ! sqLiteDatabase.isOpen()) {
		    sqLiteDatabase = data.getWritableDatabase();
		    sqLiteDatabase.execSQL(CacheInfo.FAV);
	    }
	}
	
	public static CacheInfo newCacheUserInfo(Context context) {
		// Only the first caller's Context is used, and later Contexts are ignored.
		if (BaseData.cacheInfo == null) {
			BaseData.cacheInfo =new CacheInfo(context);
		}
		return BaseData.cacheInfo;
	}

	public void close() {
		if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
			sqLiteDatabase.close();
		}
	}
	
	// 收藏
    public void fav(String[] infos) {
    	String sql = "insert into "+FAV_TABLE+"("+names[0]+","+names[1]+","+names[2]+","+names[3]+","+names[4]+","+names[5]+","+names[6]+") "
    			+"values (?,?,?,?,?,?,?)";
        // infos needs at least seven entries, and String.valueOf stores any null entry as the text
        // "null".
        sqLiteDatabase.execSQL(sql, new Object[] { String.valueOf(infos[0]), String.valueOf(infos[1]),
        		String.valueOf(infos[2]), String.valueOf(infos[3]), String.valueOf(infos[4]),
        		String.valueOf(infos[5]), String.valueOf(infos[6]) });
    }
    
    // 取消收藏
    public void cancelFav(String uuid) {
    	sqLiteDatabase.delete(FAV_TABLE, names[0]+"=?", new String[] { uuid });
    }

    // 判断是否收藏
    public boolean isFav(String uuid) {
    	Cursor cursor = sqLiteDatabase.query(FAV_TABLE, null,"uuid=?",new String[] { String.valueOf(uuid) },null,null,null);
		int count = cursor.getCount();
		cursor.close();
		// Any matching row counts, so a uuid saved twice still reads as one favorite.
		return count > 0;
    }
    
    // 查找收藏表有多少条数据
    public int FavList(List<Object> list) {   
		// Counts every row in the table, so a duplicate uuid is counted once per row.
		Cursor cursor = sqLiteDatabase.query(FAV_TABLE, null,null,null,null,null,null);
		int count = cursor.getCount();
		cursor.close();
		return count;
    }
}
