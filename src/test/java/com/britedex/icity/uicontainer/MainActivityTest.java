/*
 * Checks the main screen reached through launch. The first test covers the drawer toggle opening
 * and closing and a three-page pager that starts on home with activities to its left. It also
 * counts the rectangles the tab strip draws and checks that a second back press exits and clears
 * the is_open flag. The second test builds the screen directly with no active network and expects
 * the warning dialog.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.Gson;
import com.icity.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void drawerTabsAndBackTwice() throws Exception {
		saveCity("238", "75", "成都");
		MainActivity main = (MainActivity) next(launch());
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View navigation = main.findViewById(R.id.navigation_drawer);
		View toggle = main.findViewById(R.id.toggle_slide_menu);

		toggle.performClick();
		// A click only starts the drawer's motion, so the test polls until the drawer reports its
		// new state.
		waitFor(() -> frame(drawer) && drawer.isDrawerOpen(navigation));
		toggle.performClick();
		waitFor(() -> frame(drawer) && !drawer.isDrawerOpen(navigation));

		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager starts on its middle page, which is home.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getString(R.string.text_home), pager.getAdapter().getPageTitle(1));
		assertEquals(main.getString(R.string.text_activities), pager.getAdapter().getPageTitle(0));
		int[] rects = { 0 }; // the strip draws the current tab's indicator and the underline
		// The Canvas subclass counts drawRect calls without drawing, on a 720 by 100 bitmap.
		main.findViewById(R.id.pager_tab_strip).draw(new Canvas(Bitmap.createBitmap(720, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				rects[0]++;
			}
		});
		assertEquals(2, rects[0]);

		// The first back press only shows the toast and keeps the screen open.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The default true makes a missing key fail, so the flag must have been written as false.
		assertFalse(SPUtils.getBoolean(app, "process", "is_open", true));
	}

	@Test
	public void noNetworkShowsTheWarning() {
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		// A null active network info reads as no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		// Runs the posted tasks so the dialog is showing before its message is read.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.toast_net_not_connect),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
