/*
 * Runs the launch screen end to end against the stub server through the launch() and next()
 * helpers. Launch locates the city or reads a saved one, loads the city list and categories,
 * creates a tourist or refreshes a logged-in user, and then opens the main screen. Other tests
 * fail one request at a time, offer an upgrade and check the download, its retries and the forced
 * exit. They also cover the launch image, which is fetched, retried and shown on the next start.
 * Requests are checked through the server log.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.SDKInitializer;
import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.icity.activity.R;

import java.io.File;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.MainApi;

public class LaunchActivityTest extends AppTestBase {
	/**
	 * Main API entries in the server log start with this prefix, so a check is API plus the path
	 * and the suffix the log writes after it.
	 */
	private static final String API = "main /icity/port2.3.2.php/";

	@Test
	public void locatedStartMakesTouristAndOpensMainScreen() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.66);
		fix.setLongitude(104.07);
		// A simulated GPS position in Chengdu; the geocoder answers "成都市" and the saved city name
		// is "成都".
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("成都市");
		shadowOf(SDKInitializer.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

		// Start time for checking that the splash lasted at least SPACE_TIME.
		long start = System.currentTimeMillis();
		LaunchActivity launch = launch();
		Activity main = next(launch);

		assertTrue(main instanceof MainActivity);
		assertTrue(System.currentTimeMillis() - start >= launch.SPACE_TIME);
		assertTrue(launch.isFinishing());
		assertEquals("238", app.getCityEntity().getRegionId());
		assertEquals("成都", app.getCityFromShared().getCityName());
		assertEquals(2, app.getCityCategoryList().size());
		String touristId = app.getUserEntity().getUserId();
		// The saved user has type "0", the tourist launch creates.
		assertEquals("0", app.getUserFromShared("0").getType());
		// The tourist's id was registered on the server.
		assertEquals(touristId, server.main().user(touristId).get("userId").getAsString());
		// The home ads, home apps and all-apps requests each appear in the log.
		for (String call : new String[] { "Ads/homeAdsRe 1", "apps/getHomeAppsListRe 1", "apps/getAllAppsListRe 1" })
			assertTrue(call, server.log().contains(API + call));
	}

	@Test
	public void noLocationFixAndFailedServicesStillReachMainScreen() throws Exception {
		// With no location and a failing services call, launch still reaches the main screen with
		// region 238, Chengdu.
		server.main().on("apps/getAllAppsListRe", p -> { throw new IllegalStateException("down"); });
		assertTrue(next(launch()) instanceof MainActivity);
		assertEquals("238", app.getCityEntity().getRegionId());
		assertEquals("成都", app.getCityEntity().getCityName());
		// The server logs the handler's exception.
		assertTrue(server.log().toString().contains("error java.lang.IllegalStateException: down"));
	}

	@Test
	public void savedCityAndLoginTakeThePlaceOfLocationAndTourist() throws Exception {
		// A saved Beijing city and a type "1" user replace location and tourist creation; the
		// user's details come back from the server.
		saveCity("101", "131", "北京");
		UserEntity user = new UserEntity();
		user.setUserId("u100");
		user.setType("1");
		app.saveUser(user);

		assertTrue(next(launch()) instanceof MainActivity);
		assertEquals("101", app.getCityEntity().getRegionId());
		assertEquals("京城", app.getCityCategoryList().get(0).getCategoryName());
		assertEquals("张三", app.getUserEntity().getNickName());
		// The server still holds a single user, and no registration call was made.
		assertEquals(1, server.main().store.users.size());
		assertFalse(server.log().toString().contains("user_register_re"));
	}

	@Test
	public void failedCityListCategoriesOrUserExit() throws Exception {
		for (String path : new String[] { "region/get_city_list", "news/get_category_all", "user/get_user_info_re" }) {
			// A fresh server for each path, so only that one request fails in each round.
			stopServer();
			startServer();
			saveCity("238", "75", "成都");
			server.main().on(path, p -> { throw new IllegalStateException("down"); });
			final LaunchActivity launch = launch();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("请检查网络"));
			// Advances the main looper two seconds so any finish posted after the toast has run.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertTrue(path, launch.isFinishing());
			// Clears the toast so the next round cannot match this one.
			ShadowToast.reset();
		}
	}

	@Test
	public void newerVersionIsDownloadedWithProgressNotification() throws Exception {
		saveCity("238", "75", "成都");
		// A version code that launch treats as newer makes it offer an upgrade with the server's
		// message.
		server.main().store.upgrade.addProperty("versionCode", "2.4.0");
		LaunchActivity launch = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("修复了一些问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Accepting starts the download while launch goes on to the main screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(next(launch) instanceof MainActivity);
		File apk = new File(launch.getModel().getDownloadAppPath());
		// The full 20000 bytes are saved, then an ACTION_VIEW intent starts, with one notification
		// shown.
		waitFor(() -> apk.length() == 20000);
		waitFor(() -> !started.isEmpty());
		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void failedEnforcedDownloadExitsAfterRetries() throws Exception {
		saveCity("238", "75", "成都");
		server.main().store.upgrade.addProperty("versionCode", "2.4.0");
		// An enforced upgrade pointing at a missing file, so every download fails.
		server.main().store.upgrade.addProperty("isEnforceUpdate", true);
		server.main().store.upgrade.addProperty("downloadUrl", server.url("/files/missing"));
		LaunchActivity launch = launch();
		// Each round waits for the dialog shown after i failures and accepts it; after four rounds
		// launch announces the exit.
		for (int i = 0; i < 4; i++) {
			final int failures = i;
			waitFor(() -> launch.downloadFailCount == failures && ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> "应用即将退出，请检查网络后再试。".equals(ShadowToast.getTextOfLatestToast()));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(launch.isFinishing());
		// The enforced upgrade stops launch before the city list is requested.
		assertFalse(server.log().toString().contains("get_city_list"));
	}

	@Test
	public void failedLaunchImageIsTriedThreeMoreTimesOnly() throws Exception {
		saveCity("238", "75", "成都");
		// The launch image points at a missing file.
		server.main().store.launchImage.addProperty("thumb", server.url("/files/gone.jpg"));
		next(launch());
		waitFor(() -> Collections.frequency(server.log(), "GET /files/gone.jpg") >= 4);
		// Waits a further second so any extra retry reaches the log before the count is checked to
		// be exactly four.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(4, Collections.frequency(server.log(), "GET /files/gone.jpg"));
	}

	@Test
	public void launchImageIsSavedShownAndOpensItsPage() throws Exception {
		saveCity("238", "75", "成都");
		LaunchActivity first = launch();
		// The first start downloads the image and its page url so that the second start can show
		// them.
		File image = new File(first.getModel().getLaunchImagePath());
		waitFor(() -> image.length() > 0);
		assertEquals(server.url("/files/launch.html"), first.getModel().getLaunchImageEntity().getUrl());
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null); // the first start ends before the second
		shadowOf(first).clearNextStartedActivities();
		// The future completes itself after 20 seconds, so a held request cannot block the server
		// thread for ever.
		CompletableFuture<Void> back = new CompletableFuture<Void>().completeOnTimeout(null, 20, TimeUnit.SECONDS);
		MainApi.Action services = server.main().on("apps/getAllAppsListRe", p -> null); // answered once the user is back
		// The handler swapped in above was only a way to get back the original; this one holds
		// each request until back completes and then answers with that original.
		server.main().on("apps/getAllAppsListRe", p -> back.thenApply(v -> services.run(p)).join());

		LaunchActivity second = launch();
		// The saved image is set on the launch view as a TransitionDrawable.
		assertTrue(((ImageView) second.findViewById(R.id.launch_image)).getDrawable() instanceof TransitionDrawable);
		View more = second.findViewById(R.id.more);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The more button opens the image's page for a result.
		more.performClick();
		Intent page = shadowOf(second).getNextStartedActivityForResult().intent;
		WebEntity web = page.getParcelableExtra("parcelable");
		assertEquals(server.url("/files/launch.html"), web.getContentUrl());
		assertEquals("成都美食节", web.getTitle());
		shadowOf(second).clearNextStartedActivities();
		shadowOf(second).receiveResult(page, Activity.RESULT_CANCELED, null); // back before the data is in
		// The main screen is not started while the services answer is still held.
		assertNull(shadowOf(second).peekNextStartedActivity());
		// Releasing the held answer lets launch go on to the main screen.
		back.complete(null);
		waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
