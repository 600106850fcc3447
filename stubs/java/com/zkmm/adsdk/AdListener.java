// Stand-in for the ZKMM ad SDK's banner listener.
package com.zkmm.adsdk;

public interface AdListener {

	void onReceiveAd(ZKMMAdView adView);

	void onFailedToReceiveAd(ZKMMAdView adView, ErrorCode error);
}
