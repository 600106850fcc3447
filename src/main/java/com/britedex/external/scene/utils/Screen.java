/*
 * Keeps the screen's pixel size in static fields and sizes views from it; getScreenSize must run
 * first or widths come out as 0, and every Screen instance reads the same values.
 */
package com.britedex.external.scene.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 屏幕尺寸及按屏宽设置控件大小
 */
public class Screen {
	/**
	 * Static, so the size recorded by the last getScreenSize call is shared by all instances.
	 */
	private static int screenWidth;
	private static int screenHeight;

	/** 记录屏幕尺寸 */
	public static void getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public int getWidth() {
		return screenWidth;
	}

	public int getHeight() {
		return screenHeight;
	}

	/** 宽度占满屏幕，高度按 w:h 缩放 */
	public void setFillWidthViewSize(String kind, View v, int w, int h) {
		setViewSize(kind, v, w, h, 1f);
	}

	/**
	 * 宽度为屏宽乘以 scale，高度按 w:h 缩放。kind 为 "r" 时用 RelativeLayout 的参数，
	 * 否则（"l"/"L"）用 LinearLayout 的，只在控件还没有参数时用到。
	 */
	public void setViewSize(String kind, View v, int w, int h, float scale) {
		int width = (int) (screenWidth * scale);
		// Height keeps the w:h ratio, and w must be nonzero. Example: width 1080, scale 0.5, w 16,
		// h 9 gives width 540 and height 4860/16 = 303 after integer division.
		int height = width * h / w;
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = "r".equalsIgnoreCase(kind) ? new RelativeLayout.LayoutParams(width, height)
					: new LinearLayout.LayoutParams(width, height);
		}
		p.width = width;
		p.height = height;
		v.setLayoutParams(p);
	}
}
