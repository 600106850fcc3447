/*
 * Keeps decoded bitmaps in an LruCache sized in kilobytes and maps each image key to a file in a
 * disk folder. Callers read and write the disk files themselves, using getDiskCacheFile.
 */
package com.icity.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 图片的内存缓存（LruCache，按 KB 计）和磁盘缓存（每张图一个文件）
 */
public class ImageCache {
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in KB, at least 1, to match memCacheSize. For example, a
				// 100×100 ARGB_8888 bitmap is 40000 bytes, which counts as 39 KB.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public void addBitmapToMemCache(String data, Bitmap bitmap) {
		mMemoryCache.put(data, bitmap);
	}

	/** data 在磁盘缓存中的文件（可能还不存在） */
	public File getDiskCacheFile(String data) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			// %032x keeps leading zeros, so every file name is exactly 32 hex characters.
			return new File(mDiskCacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the key's hashCode names the file instead.
			return new File(mDiskCacheDir, String.valueOf(data.hashCode()));
		}
	}

	public void clearMemCache() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		/** 内存缓存大小，KB */
		public int memCacheSize = 5 * 1024;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/** 内存缓存占应用最大内存的比例 */
		public void setMemCacheSizePercent(float percent) {
			// For example, 0.125 with a 64 MB heap gives 8192 KB. Call this before constructing
			// ImageCache, because the constructor reads the size only once.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
