package com.britedex.external.scene.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.britedex.external.scene.utils.SDCard;
import com.icity.bitmap.util.ImageFetcher;

import java.io.File;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 图片缓存：内存、SD卡（/MEYEE/ICITY/cache_image/）、网络。读取都是阻塞的，须在子线程调用。
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/** 内存中的图片 */
	public Bitmap checkHashMap(String url) {
		synchronized (map) {
			SoftReference<Bitmap> ref = map.get(url);
			return ref != null ? ref.get() : null;
		}
	}

	public Bitmap checkNative(String url) {
		return checkNative(url, null, false);
	}

	/** SD卡中的图片，找到后放入内存；round 为 true 时做圆角 */
	public Bitmap checkNative(String url, Context context, boolean round) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			return null;
		}
		if (round) {
			bitmap = toRound(bitmap);
		}
		synchronized (map) {
			map.put(url, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public Bitmap checkNetWork(String url) {
		return checkNetWork(url, null, false);
	}

	/** 下载到SD卡，再按 checkNative 读出 */
	public Bitmap checkNetWork(String url, Context context, boolean round) {
		if (!ImageFetcher.download(url, getFile(url))) {
			return null;
		}
		return checkNative(url, context, round);
	}

	private static File getFile(String url) {
		File dir = new File(SDCard.getSDCardPath() + "/MEYEE/ICITY/cache_image/");
		dir.mkdirs();
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(dir, String.valueOf(url.hashCode()));
		}
	}

	private static Bitmap toRound(Bitmap bitmap) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}
}
