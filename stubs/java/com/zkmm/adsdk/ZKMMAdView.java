// Stand-in for the ZKMM ad SDK's banner view: a plain "AD" box; it reports an ad, or a failure when offline.
package com.zkmm.adsdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ZKMMAdView extends TextView {

	public ZKMMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setListener(final AdListener listener) {
		// 视图显示后才报告
		post(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					listener.onReceiveAd(ZKMMAdView.this);
				} else {
					listener.onFailedToReceiveAd(ZKMMAdView.this, ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}
}
