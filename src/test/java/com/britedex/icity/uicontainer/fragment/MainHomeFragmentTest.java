/*
 * Drives the home tab: the banner carousel with its dots and automatic paging, where the app
 * grid's items lead, the hot news list, and a pull-to-refresh that reloads the apps and banner;
 * then it checks that the carousel stops once the activity is destroyed. Ads and apps are added to
 * the stub server's store for city "238" before the matching request, so each count shows what the
 * fragment received from the server.
 */
package com.britedex.icity.uicontainer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.AppServerActivity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.MainActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.HtmlServerActivity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.britedex.ui.widget.HorizontalIndicator;
import com.google.gson.JsonParser;
import com.icity.activity.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class MainHomeFragmentTest extends ContentTestBase {

	@Test
	public void carouselAppsHotListAndPullToRefresh() throws Exception {
		// Adds a third ad with an image and a page of its own, then a fourth with no image url.
		server.main().store.ads.getAsJsonArray("238").add(JsonParser.parseString(
				"{'title':'熊猫基地','imageUrl':'" + server.url("/files/ad3.png") + "','type':'10','url':'" + server.url("/files/ad3.html") + "','objId':'3'}"));
		server.main().store.ads.getAsJsonArray("238").add(JsonParser.parseString("{'title':'音乐节','type':'10','url':'x','objId':'4'}"));
		MainActivity main = main();
		View home = fragment(main, MainHomeFragment.class).getView();

		ViewPager ads = (ViewPager) home.findViewById(R.id.ads_view_pager);
		HorizontalIndicator dots = (HorizontalIndicator) home.findViewById(R.id.horizontal_indicator);
		// The carousel opens on its first dot.
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		int first = ads.getCurrentItem();
		// Idling the main looper for three seconds moves the pager on by one page and the
		// selection to the next dot.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(first + 1, ads.getCurrentItem());
		assertTrue(dots.getChildAt(1).isSelected());
		// The banner fragment that fragment() finds opens ad3's page in a WebViewActivity.
		fragment(main, AdsFragment.class).getView().findViewById(R.id.ads_image).performClick();
		Intent page = nextStarted(main);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.url("/files/ad3.html"), ((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl());

		GridView apps = (GridView) home.findViewById(R.id.app_grid_view);
		// The three stored apps each lead somewhere else: a server page titled 公交查询, the login
		// page, and the app server activity.
		assertEquals(3, apps.getCount());
		tap(apps, 0);
		page = nextStarted(main);
		assertEquals(HtmlServerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("公交查询", ((WebEntity) page.getParcelableExtra("parcelable")).getTitle());
		tap(apps, 1);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		tap(apps, 2);
		assertEquals(AppServerActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		ListView hot = (ListView) home.findViewById(android.R.id.list);
		waitFor(() -> hot.getCount() == 1);
		// The title view is visible once the hot list has loaded.
		assertEquals(View.VISIBLE, main.findViewById(com.britedex.ui.R.id.title).getVisibility());
		tap(hot, 0);
		page = nextStarted(main);
		assertEquals(HtmlNewsActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl().endsWith("News/news?id=11"));

		// The new app is stored with position 3 and, after the refresh, appears at adapter index
		// 2.
		server.main().store.homeApps.getAsJsonArray("238").add(JsonParser.parseString(
				"{'appId':'a9','name':'天气','shortUrl':'x','isBind':'0','newState':'0','position':3}"));
		ViewGroup refresh = (ViewGroup) home.findViewById(R.id.refresh_root);
		pull(refresh);
		// The refresh header (child 0) is visible while the reload runs and hidden once it ends.
		assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
		waitFor(() -> refresh.getChildAt(0).getVisibility() == View.GONE);
		assertEquals(4, apps.getCount());
		assertEquals("天气", ((com.britedex.icity.model.entity.AppsEntity) apps.getItemAtPosition(2)).getName());
		// Two banner requests: the first load and the refresh.
		assertEquals(2, server.log().stream().filter(l -> l.startsWith("main ") && l.contains("ads/homeDwon")).count());
		int at = ads.getCurrentItem(); // the refreshed banner scrolls until the screen goes
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(at + 1, ads.getCurrentItem());
		// Gets Robolectric's controller for this activity through reflection, so pause, stop and
		// destroy run on the activity the fragment lives in.
		ReflectionHelpers.<ActivityController<?>>getField(shadowOf(main), "controller").pause().stop().destroy();
		// Six seconds would be two automatic page turns; the page does not change, so the
		// destroyed screen's timer no longer moves the banner.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(at + 1, ads.getCurrentItem());
	}
}
