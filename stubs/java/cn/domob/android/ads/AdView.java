// Stand-in for Domob's banner AdView: a plain "AD" box; it reports a returned ad, or a failure when an id is empty.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private String mPublisherId;
	private String mPlacementId;

	public AdView(Context context, String publisherId, String placementId) {
		super(context);
		mPublisherId = publisherId;
		mPlacementId = placementId;
		setText("AD");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void setKeyword(String keyword) {
	}

	public void setUserGender(String gender) {
	}

	public void setUserBirthdayStr(String birthday) {
	}

	public void setUserPostcode(String postcode) {
	}

	public void setAdEventListener(final AdEventListener listener) {
		// 视图显示后才报告
		post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(mPublisherId) || TextUtils.isEmpty(mPlacementId)) {
					listener.onAdFailed(AdView.this, AdManager.ErrorCode.MISSING_ID);
				} else {
					listener.onEventAdReturned(AdView.this);
				}
			}
		});
	}
}
