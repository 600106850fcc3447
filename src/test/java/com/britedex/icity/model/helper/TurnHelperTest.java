/*
 * Drives TurnHelper.turnAds with ad entities of each type and checks which screen the started
 * intent names. It then checks that a push message opens the message center in a new task. The
 * turn helper fills an AdsEntity with a fixed object id "7" and a title, calls turnAds from a
 * plain activity and pops the next started intent from its shadow. The opens helper also asserts
 * the target class, checks that the intent resolves, and hands back its parcelable extra.
 * Assertions for bound links depend on call order, because the user is saved and login switched on
 * partway through the test.
 */
package com.britedex.icity.model.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.icity.AppTestBase;
import com.britedex.icity.config.AppConfig;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.structure.others.payvideo.PayVideoListActivity;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.MessageCenterActivity;
import com.britedex.icity.uicontainer.web.HtmlActivitiesActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.HtmlServerActivity;
import com.britedex.icity.uicontainer.web.HtmlThemeActivity;
import com.britedex.icity.uicontainer.web.ShareWebViewActivity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TurnHelperTest extends AppTestBase {

	@Test
	public void everyKindOfLinkOpensItsScreen() {
		// A bare Activity is enough as the origin, since only its shadow's queue of started
		// intents is read.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		opens(from, "0", "http://h/p", false, ShareWebViewActivity.class);
		assertEquals("http://wap.city-portal.example:8088/icity/port2.3.2.php/News/news?id=7",
				opens(from, "1", "http://h/p", false, HtmlNewsActivity.class).getContentUrl());
		opens(from, "6", "http://h/p", false, HtmlActivitiesActivity.class);
		opens(from, "7", "http://h/app", false, HtmlServerActivity.class);
		opens(from, "9", "http://h/p", false, HtmlThemeActivity.class);
		opens(from, "10", "http://h/p", false, WebViewActivity.class);
		// Type "6" opened HtmlActivitiesActivity when unbound; the same type with bind set goes to
		// login while no user is logged in.
		opens(from, "6", "http://h/p", true, LoginActivity.class); // a tourist, a bound link
		// Saves the server's user u100 and switches login on, so the bound link that follows
		// passes through to its own screen.
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		app.switchLogin("1");
		opens(from, "9", "http://h/p", true, HtmlThemeActivity.class);

		// native targets of an app link: the scenic module, the paid videos, the 114 app
		opens(from, "7", "http://h/vsubtd", false, ICHomeActivity.class);
		// Compares only the class name; unlike opens, this does not resolve the intent through the
		// package manager.
		assertEquals(PayVideoListActivity.class.getName(), turn(from, "7", "http://h/jt24ce", false).getComponent().getClassName());
		PackageInfo app114 = new PackageInfo();
		app114.packageName = AppConfig.OtherApp.PACKAGE_NAME_114;
		// The 114 package is installed before the next call; that link's intent is then checked by
		// its action rather than by a component.
		shadowOf(app.getPackageManager()).installPackage(app114);
		assertEquals(AppConfig.OtherApp.ACTIVITY_START_114, turn(from, "7", "http://h/pofly4", false).getAction());
		// Type "5" starts nothing, so the shadow's queue is empty and turn returns null.
		assertNull(turn(from, "5", "http://h/p", false));

		PushMessageEntity push = new PushMessageEntity();
		push.setType("0");
		// The push handler is given the application, not an activity, so the started intent is
		// read from the application's shadow.
		TurnHelper.turnPushMessage(app, push);
		Intent center = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), center.getComponent().getClassName());
		// Masking with the flag checks that it is set whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, center.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Returns the WebEntity under the "parcelable" extra, or null when the screen was started
	 * without one.
	 */
	private WebEntity opens(Activity from, String type, String url, boolean bind, Class<?> screen) {
		Intent intent = turn(from, type, url, bind);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A non-null resolve shows the target screen is declared in the manifest Robolectric
		// loaded.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		return intent.getParcelableExtra("parcelable");
	}

	/**
	 * Returns null when turnAds starts nothing, as it does for type "5".
	 */
	private static Intent turn(Activity from, String type, String url, boolean bind) {
		AdsEntity ads = new AdsEntity();
		ads.setType(type);
		ads.setUrl(url);
		ads.setObjId("7");
		ads.setTitle("链接");
		ads.setBind(bind);
		TurnHelper.turnAds(from, ads);
		return shadowOf(from).getNextStartedActivity();
	}
}
