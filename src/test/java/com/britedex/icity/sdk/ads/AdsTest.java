/*
 * Checks the ad banners on two screens: a news page reached through a push message of type "1",
 * and the scenic home screen. Each screen is built with Robolectric and the main looper is idled
 * so that queued ad work runs. The ad view is then found by id and must show the text "AD". The
 * news test also scans the log for the ad's returned callback. The scenic test points
 * BaseData.BASE_URL at the test server, then removes the active network to see the ad hidden.
 */
package com.britedex.icity.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.helper.TurnHelper;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.google.gson.Gson;
import com.icity.activity.R;
import com.zkmm.adsdk.ZKMMAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.domob.android.ads.AdView;

public class AdsTest extends AppTestBase {

	@Test
	public void newsPageShowsTheBannerAndHearsItReturned() {
		TurnHelper.turnPushMessage(app, new Gson().fromJson("{\"id\":\"m7\",\"type\":\"1\",\"objId\":\"7\"}", PushMessageEntity.class));
		// The intent the push handler started is passed to buildActivity, so the page gets the
		// same extras a real start would give it.
		HtmlNewsActivity page = Robolectric.buildActivity(HtmlNewsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		ViewGroup container = (ViewGroup) page.findViewById(R.id.container);
		assertEquals("AD", ((AdView) container.getChildAt(0)).getText().toString());
		boolean returned = false;
		// ORing over every entry under the tag means any one matching message passes, wherever it
		// falls in the log.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DomobSDKDemo")) returned |= "onDomobAdReturned".equals(item.msg);
		assertTrue(returned);
	}

	@Test
	public void scenicHomeShowsTheAdOnlineAndHidesItOffline() {
		// BASE_URL is a static field, so it must be set before scenicAd builds the first screen,
		// and it stays set for the second.
		BaseData.BASE_URL = server.url("/scene/index.php?device_id=");
		assertEquals(View.VISIBLE, scenicAd().getVisibility());
		// With a null active network the device looks offline; the second scenicAd call builds a
		// new screen, so the visibility reflects that state.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(View.GONE, scenicAd().getVisibility());
	}

	/**
	 * Builds a fresh scenic home, idles and asserts the "AD" text in both the online and the
	 * offline case, then returns the view so the caller can check its visibility.
	 */
	private ZKMMAdView scenicAd() {
		ICHomeActivity home = Robolectric.buildActivity(ICHomeActivity.class, new Intent(app, ICHomeActivity.class)).setup().get();
		ShadowLooper.idleMainLooper();
		ZKMMAdView ad = (ZKMMAdView) home.findViewById(R.id.adView);
		assertEquals("AD", ad.getText().toString());
		return ad;
	}
}
