// Stand-in for ShareSDK's Sina Weibo platform (新浪微博); its client app is com.sina.weibo.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME, "com.sina.weibo");
	}
}
