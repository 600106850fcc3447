// Stand-in for ShareSDK's WeChat friends platform (微信好友); its client app is com.tencent.mm.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME, "com.tencent.mm");
	}
}
