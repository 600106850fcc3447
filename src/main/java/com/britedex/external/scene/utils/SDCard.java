/*
 * Reports whether external storage is mounted and gives its absolute path, both read from
 * Environment.
 */
package com.britedex.external.scene.utils;

import android.os.Environment;

/**
 * SD卡
 */
public class SDCard {

	public static boolean SDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
