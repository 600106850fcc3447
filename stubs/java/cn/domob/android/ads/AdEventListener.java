// Stand-in for Domob's banner event listener.
package cn.domob.android.ads;

import android.content.Context;

public interface AdEventListener {

	void onAdOverlayPresented(AdView adView);

	void onAdOverlayDismissed(AdView adView);

	void onAdClicked(AdView adView);

	void onLeaveApplication(AdView adView);

	Context onAdRequiresCurrentContext();

	void onAdFailed(AdView adView, AdManager.ErrorCode errorCode);

	void onEventAdReturned(AdView adView);
}
