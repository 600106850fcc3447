// Stand-in for ShareSDK's Tencent Weibo platform (腾讯微博); its client app is com.tencent.WBlog.
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME, "com.tencent.WBlog");
	}
}
