/*
 * Exercises the city chooser opened from the drawer's address row. It runs first with no location
 * and then with a simulated GPS position and geocoder result, checking the list order and the
 * letter index touch. It also checks the result handed back to the main screen and the news tabs
 * and activities that follow the new city once the drawer closes. The second test fails the
 * category request for one city tap and restores the saved handler before tapping the same row
 * again.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.britedex.icity.ContentTestBase;
import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.uicontainer.fragment.MainActivitiesFragment;
import com.britedex.icity.uicontainer.fragment.MainNavigationFragment;
import com.britedex.icity.uicontainer.fragment.MainNewsFragment;
import com.britedex.icity.widget.CityLetterListView;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.icity.activity.R;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MainApi;

public class CityChooseActivityTest extends ContentTestBase {

	@Test
	public void locatedCityLettersAndAnotherCityReachesTheTabs() throws Exception {
		MainActivity main = main();
		View drawer = fragment(main, MainNavigationFragment.class).getView();
		drawer.findViewById(R.id.address).performClick();
		// The chooser is started for a result, so this same intent is passed to receiveResult
		// later.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<CityChooseActivity> controller = Robolectric.buildActivity(CityChooseActivity.class, intent).setup();
		CityChooseActivity choose = controller.get();
		ListView cities = (ListView) choose.findViewById(R.id.city_list);

		// no fix: the location failure is shown and the row stays "locating"
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.toast_location_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("定位中...", city(cities, 0).getCityName());

		// with a fix in Beijing the chooser offers it, with the server's region of its Baidu code
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.40);
		// Feeds the Beijing position to the shadow location manager, and the shadow geocoder
		// answers with locality "北京市", which the row later shows as "北京".
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		shadowOf(SDKInitializer.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
		// Pausing and resuming the chooser makes it ask for the location again now that a position
		// is available.
		controller.pause().resume();
		cities = (ListView) choose.findViewById(R.id.city_list);
		// cities is reassigned above and so is not effectively final, and a lambda can only
		// capture it through this copy.
		ListView list = cities;
		waitFor(() -> "北京".equals(city(list, 0).getCityName()));
		// Region 101 is the server's id for the located city.
		assertEquals("101", city(cities, 0).getRegionId());
		assertEquals(4, cities.getCount()); // located, default, the server's two
		// Index 2 is the first of the server's two cities.
		assertEquals("成都", city(cities, 2).getCityName());

		CityLetterListView letters = (CityLetterListView) choose.findViewById(R.id.cityLetterListView);
		long t = SystemClock.uptimeMillis();
		// With three letters, each takes a third of the height, so a touch at five sixths of the
		// height falls in the band from 2/3 to 1, which is index 2.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 5 / 6, 0));
		assertEquals(2, letters.getChoose()); // "B", the last letter

		// Tapping the located row saves region 101 and finishes with CITY_CHOOSE_RESULT_CODE.
		tap(cities, 0);
		waitFor(choose::isFinishing);
		assertEquals(MainNavigationFragment.CITY_CHOOSE_RESULT_CODE, shadowOf(choose).getResultCode());
		assertEquals("101", app.getCityFromShared().getRegionId());
		// Robolectric does not route the result by itself, so the chooser's code and data are
		// handed to the main activity here.
		shadowOf(main).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("当前城市 - 北京", ((TextView) drawer.findViewById(R.id.address)).getText().toString());

		// the change reaches the tabs when the drawer closes
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View toggle = main.findViewById(R.id.toggle_slide_menu);
		toggle.performClick();
		// The drawer must report open before the second click closes it.
		waitFor(() -> frame(layout) && layout.isDrawerOpen(main.findViewById(R.id.navigation_drawer)));
		toggle.performClick();
		ViewPager tabs = (ViewPager) fragment(main, MainNewsFragment.class).getView().findViewById(R.id.view_pager);
		// After it closes, the news pager holds Beijing's single category.
		waitFor(() -> frame(layout) && tabs.getAdapter().getCount() == 1);
		assertEquals("京城", tabs.getAdapter().getPageTitle(0));
		ListView activities = ((PullToRefreshListView) fragment(main, MainActivitiesFragment.class).getView()
				.findViewById(R.id.activities_list)).getRefreshableView();
		// The activities list also reloads for the new city, with two items.
		waitFor(() -> activities.getCount() == 2);
		assertEquals("胡同漫步", ((ActivityEntity) activities.getItemAtPosition(0)).getName());
	}

	@Test
	public void aCityWhoseCategoriesFailedLoadsThemOnTheNextTap() throws Exception {
		main();
		CityChooseActivity choose = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
		ListView cities = (ListView) choose.findViewById(R.id.city_list);
		// on returns the handler it replaces, which is kept so the working categories handler can
		// be put back.
		MainApi.Action categories = server.main().on("news/get_category_all", p -> { throw new IllegalStateException("down"); });
		// Row 3 is the second of the server's cities, whose category request now fails.
		tap(cities, 3);
		// On failure the chooser shows this toast and stays open.
		waitFor(() -> app.getString(R.string.toast_choose_city_failed).equals(ShadowToast.getTextOfLatestToast()));
		server.main().on("news/get_category_all", categories);
		tap(cities, 3);
		// With the handler restored, the same tap finishes the chooser, and the saved categories
		// are Beijing's.
		waitFor(choose::isFinishing);
		assertEquals("京城", app.getCityCategoryList().get(0).getCategoryName());
	}

	private static CityEntity city(ListView list, int i) {
		return (CityEntity) list.getItemAtPosition(i);
	}
}
