// Stand-in for Baidu Frontia push: start() binds this device and reports the bind to the app's receiver.
package com.baidu.frontia.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

public class FrontiaPush {

	private Context mContext;
	private String mApiKey;

	public FrontiaPush(Context context, String apiKey) {
		mContext = context;
		mApiKey = apiKey;
	}

	public void start() {
		String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_BIND);
		intent.setPackage(mContext.getPackageName());
		// 没有API key则绑定失败，id为空
		if (TextUtils.isEmpty(mApiKey)) {
			intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR, 1);
		} else {
			intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, id(mApiKey));
			intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, id(mApiKey + ":" + device));
			intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, id(mContext.getPackageName() + ":" + device));
		}
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		mContext.sendBroadcast(intent);
	}

	/**
	 * Ids are made locally as the seed's unsigned 32-bit hash, whereas the real service gets them
	 * from Baidu's push server on binding.
	 */
	private static String id(String seed) {
		return String.valueOf(seed.hashCode() & 0xffffffffL);
	}
}
