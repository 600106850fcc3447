/*
 * Robolectric tests of the scenic module's home screen, run against the StubServer that
 * SceneTestBase starts for each test. Each test starts ICHomeActivity and uses await to wait until
 * server answers fill the spot list. It then drives taps, swipes and pulls, and checks the intents
 * started and the requests logged. The static helpers pull, text and count are shared with the
 * map, nearby and spot tests. BASE_URL and BaseData.po are static, so base() and Constant.init()
 * must run before an activity starts for its requests to use the chosen prefix.
 */
package com.britedex.external.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.external.scene.ac.ICMapActivity;
import com.britedex.external.scene.ac.ICScenicActivity;
import com.britedex.external.scene.ac.ICScenicListActivity;
import com.britedex.external.scene.ac.ICSearchActivity;
import com.britedex.external.scene.activity.TestActivity;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.AdView;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.helper.TurnHelper;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SceneHomeTest extends SceneTestBase {

	/** Both ways in: the module's own launcher, and an app link ending in vsubtd. */
	@Test
	public void entersFromLauncherAndAppLink() {
		// base(null) leaves BASE_URL without a device id, as a fresh process has it, and the
		// launcher path must still reach ICHomeActivity from that state.
		base(null);
		Activity launcher = Robolectric.buildActivity(TestActivity.class).setup().get();
		// TestActivity is expected to finish at once after handing off, and next() then checks
		// that the intent it started names ICHomeActivity.
		assertTrue(launcher.isFinishing());
		next(launcher, ICHomeActivity.class);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdsEntity link = new AdsEntity();
		// An app link of type "7" whose url ends in vsubtd is expected to make
		// TurnHelper.turnNormal start the scenic home from any host activity.
		link.setType("7");
		link.setTitle("景区");
		link.setUrl("http://icity.example/app/vsubtd");
		TurnHelper.turnNormal(host, link);
		next(host, ICHomeActivity.class);
	}

	/** Areas and spots, the device id in every request, banner taps, refresh, area switch, map and more menu. */
	@Test
	public void homeShowsAreasSpotsAndBanner() throws Exception {
		base(null);
		// The permission and a last known network fix are set before the activity starts, so the
		// home screen can read a position while starting; the later await waits for BaseData.po,
		// which setUp cleared, to be set.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.901);
		fix.setLongitude(103.571);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		final ICHomeActivity home = start(ICHomeActivity.class, new Intent());
		final ListView list = (ListView) home.findViewById(R.id.ac_home_lv);
		// count() is false until an adapter exists, so this waits out the first answer; three rows
		// is area 1's spot list.
		await(count(list, 3));
		// The expected title keeps its trailing space, so the comparison is exact including it.
		assertEquals("青城山 ", text(home, R.id.t_title_tv));
		assertEquals("天师洞", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lh_item_title)).getText().toString());
		String device = Tools.findDeviceInfo(home);
		// base(null) put no device id in BASE_URL, so this proves the home screen appends its own
		// id from Tools.findDeviceInfo to the spot list request for jq_id=1.
		assertTrue(server.log().contains("GET /scene/index.php?device_id=" + device + "&c=main&a=jd_list&jq_id=1"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return BaseData.po != null;
			}
		});

		// the banner: a web page under "url", then a spot id
		assertEquals("青城天下幽", text(home, R.id.ad_desc));
		// The first banner item carries a web page, so the click passes its address as the "url"
		// extra; the second item carries a spot id and opens ICScenicActivity instead.
		home.findViewById(R.id.vc_image).performClick();
		assertEquals(server.url("/scene/page/ad1"), shadowOf(home).getNextStartedActivity().getStringExtra("url"));
		((ViewPager) home.findViewById(R.id.ad_vp)).setCurrentItem(AdView.MIDCOUNT + 1);
		assertEquals("上清宫观日出", text(home, R.id.ad_desc));
		home.findViewById(R.id.vc_image).performClick();
		assertEquals("102", next(home, ICScenicActivity.class).getIntent().getStringExtra("id"));

		// pull to refresh loads the areas again
		pull(home.findViewById(R.id.refresh_root));
		// n is 2 because the start-up areas request is also logged, so this passes only once the
		// pull has sent a second one.
		awaitLog("&a=jq_list", 2);
		await(count(list, 3));

		// the area switch from the title
		tap(home.findViewById(R.id.t_title_tv));
		PopupWindow pop = pop();
		ListView areas = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		// Position 1 is the second area; its spot list has two rows and the title shows its name.
		areas.performItemClick(null, 1, 1);
		await(count(list, 2));
		assertEquals("都江堰 ", text(home, R.id.t_title_tv));

		tap(home.findViewById(R.id.ictity_scene_left_view));
		// The left title button opens the map with the current area's spots parcelled under
		// "data", so its first spot belongs to the area just chosen.
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(ICMapActivity.class.getName(), map.getComponent().getClassName());
		ArrayList<JDData> spots = map.getParcelableArrayListExtra("data");
		assertEquals("鱼嘴", spots.get(0).getName());

		// The more menu is opened again before the second choice, because each choice starts
		// another screen from the same menu.
		tap(home.findViewById(R.id.ictity_scene_right_view));
		tap(pop().getContentView().findViewById(R.id.more_popwindow_search));
		next(home, ICSearchActivity.class);
		tap(home.findViewById(R.id.ictity_scene_right_view));
		tap(pop().getContentView().findViewById(R.id.more_popwindow_fav));
		assertTrue(next(home, ICScenicListActivity.class).getIntent().getBooleanExtra("isCollectList", false));
	}

	/** The server answers no banner ads: the banner stays empty, and a swipe or a tap on it does nothing. */
	@Test
	public void emptyBanner() throws Exception {
		// No base() call here, so requests keep device dev1 from setUp.
		ICHomeActivity home = start(ICHomeActivity.class, new Intent());
		await(count((ListView) home.findViewById(R.id.ac_home_lv), 3));
		((AdView) ReflectionHelpers.getField(home, "adView")).initContentGallery(new Parser().getAd("[]"));
		shadowOf(Looper.getMainLooper()).idle();
		((ViewPager) home.findViewById(R.id.ad_vp)).setCurrentItem(AdView.MIDCOUNT + 1);
		home.findViewById(R.id.vc_image).performClick();
		// With no ads, neither the page change nor the click may start an activity.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	/** A pull to refresh whose areas request fails ends the refresh, so the list can be pulled again. */
	@Test
	public void refreshEndsWhenAreasFail() throws Exception {
		ICHomeActivity home = start(ICHomeActivity.class, new Intent());
		await(count((ListView) home.findViewById(R.id.ac_home_lv), 3));
		// After the first load succeeded, BASE_URL is pointed at /down? and Constant.init() is
		// re-run, so every later request goes to a path the server fails.
		BaseData.BASE_URL = server.url("/down?");
		Constant.init();
		final ViewGroup refresh = (ViewGroup) home.findViewById(R.id.refresh_root);
		pull(refresh);
		// The header is read right after the pull and before any idle, so it still shows the
		// refreshing text; the await then needs it empty, proving the failed request ends the
		// refresh.
		assertEquals("正在刷新...", ((TextView) refresh.getChildAt(0)).getText().toString());
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) refresh.getChildAt(0)).getText().length() == 0;
			}
		});
	}

	/**
	 * Sends DOWN at y=10, MOVE to ys[0]=400, MOVE to ys[1]=400 and UP at ys[2]=400, all at x=100
	 * and 50 ms apart, which is a 390-pixel drag downward; ys is indexed by i-1, so it needs three
	 * entries for the four events.
	 */
	static void pull(View refresh) {
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 400, 400 };
		for (int i = 0; i < 4; i++)
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, i == 0 ? 10 : ys[i - 1], 0));
	}

	/**
	 * Reads the text of the view with this id in the activity; it throws ClassCastException if
	 * that view is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A condition for await, true once the list has an adapter holding exactly n items; footers
	 * count when the adapter includes them.
	 */
	static Callable<Boolean> count(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		};
	}
}
