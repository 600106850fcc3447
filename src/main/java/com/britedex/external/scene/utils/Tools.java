/*
 * Static helpers: a device id kept in private SharedPreferences, parsing a "lon,lat" string into
 * Po, refreshing the shared screen size, coloured text spans, the dial screen and image caching
 * through BitmapCache.
 */
package com.britedex.external.scene.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.britedex.external.scene.cache.BitmapCache;
import com.britedex.external.scene.entity.Po;

/**
 * 工具类
 */
public class Tools {
	private static final String PREFS = "ictity_scene";
	private static final String DEVICE_ID = "device_id";

	/** 非 null，字符串还须非空 */
	public static boolean isNotNull(Object obj) {
		// Uses toString, so any object whose text is empty counts as null, not only empty strings.
		return obj != null && !"".equals(obj.toString());
	}

	public static String findDeviceInfo(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(DEVICE_ID, null);
	}

	public static void saveDeviceInfo(Context context, String deviceId) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(DEVICE_ID, deviceId).commit();
	}

	/**
	 * 解析 "经度,纬度"（百度坐标 bd09ll），格式不对时返回 null
	 */
	public static Po getPo(String gps) {
		if (!isNotNull(gps)) {
			return null;
		}
		// Example: "116.40, 39.91" splits into two parts and, after trim, gives lon 116.40 and lat
		// 39.91; "116.40" or "1,2,3" fail the length check and return null.
		String[] lonLat = gps.split(",");
		if (lonLat.length != 2) {
			return null;
		}
		try {
			Po po = new Po();
			po.setLon(Double.parseDouble(lonLat[0].trim()));
			po.setLat(Double.parseDouble(lonLat[1].trim()));
			return po;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Screen getScreenInfo(Activity activity) {
		// Refreshes the static size first so the new Screen reads current values.
		Screen.getScreenSize(activity);
		return new Screen();
	}

	/**
	 * 将 text 中 [start, end) 设为 color；textSize 为像素大小，0 不变；bold 为 true 时加粗
	 */
	public static void setColorText(TextView textView, String text, String color, int start, int end,
			int textSize, boolean bold) {
		SpannableString span = new SpannableString(text);
		// Color.parseColor throws IllegalArgumentException for an unknown colour string, and start
		// and end must lie within text.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (textSize > 0) {
			span.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (bold) {
			span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}

	/** 打开拨号界面 */
	public static void dial(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/** 将图片下载到本地缓存（耗时，勿在主线程调用） */
	public static void saveImage(String url) {
		// The network fetch runs only when checkNative returns null for this url.
		if (isNotNull(url) && BitmapCache.getInstance().checkNative(url) == null) {
			BitmapCache.getInstance().checkNetWork(url);
		}
	}
}
