/*
 * Runs the map screens end to end on Robolectric: a page's icityJs mapLocation call opens
 * MapActivity, its route button opens MapPathActivity, and a route row there opens
 * MapRouteDetailActivity. Before each test the static location client is cleared, the geocoder's
 * shadow is loaded with two fixed addresses and fine-location permission is granted. Most tests
 * then set a GPS last-known fix at the first address. Helpers click views found by their text and
 * then idle the main looper. The next helper builds whichever activity was started last. Routes
 * and titles are read back from the path list's adapter rows.
 */
package com.britedex.icity.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.RouteLine;
import com.britedex.icity.sdk.web.js.BaseJavaScriptInterface;
import com.britedex.icity.test.TestActivity;
import com.britedex.icity.uicontainer.GuideActivity;
import com.icity.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {

	/**
	 * The two address lines the geocoder answers with; screen text is compared against them.
	 */
	private static final String HERE = "成都市青羊区天府广场", THERE = "成都市成华区成都东站";
	private Application app;
	/**
	 * Kept as a field so a test can replace the geocoder's answers partway through, as
	 * addressNotFoundClearsRoutes does.
	 */
	private ShadowGeocoder geocoder;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// MapUtils keeps one location client a process; each test has a new application.
		Field client = MapUtils.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		client.set(null, null);
		geocoder = Shadow.extract(SDKInitializer.getGeocoder(app));
		// Both places go into the geocoder's answer list; place gives each one address line, the
		// city as locality, and its coordinates.
		geocoder.setFromLocation(Arrays.asList(place(HERE, 30.6574, 104.0657), place(THERE, 30.6298, 104.1414)));
		// Granted for every test; noFixShowsFailureAndDoesNotSearch still has no fix, because it
		// never calls fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private static Address place(String line, double lat, double lng) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setLocality("成都市");
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	/**
	 * Sets the GPS last-known location on the LocationManager shadow; tests call it before opening
	 * any screen.
	 */
	private void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * Advances the looper clock 600 ms in 100 ms steps, so tasks posted with short delays by
	 * earlier tasks also run within one call.
	 */
	private static void idle() {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Clicks the first view whose text contains the given text, and throws if there is none; it
	 * idles afterwards so that the effects of the click have landed.
	 */
	private static void click(Activity a, String text) {
		ArrayList<View> views = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next started intent, so a second call sees the one after it; it asserts the class,
	 * builds the activity through setup with that intent, then idles.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return a;
	}

	/**
	 * The map's current status; target is the point the map is centred on.
	 */
	private static MapStatus status(Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap().getMapStatus();
	}

	/** The place a page shows through icityJs.mapLocation. */
	private MapActivity mapFromPage() {
		// GuideActivity hosts the web view from which the icityJs interface is fetched.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		BaseJavaScriptInterface js = (BaseJavaScriptInterface) shadowOf((WebView) guide.findViewById(R.id.web_view))
				.getJavascriptInterface("icityJs");
		// The request carries THERE's coordinates, so the map it opens should be centred on
		// longitude 104.1414.
		js.jsClient("mapLocation", "{\"data\":{\"title\":\"车站\",\"name\":\"成都东站\",\"address\":\"" + THERE
				+ "\",\"latitude\":30.6298,\"longitude\":104.1414}}");
		return next(guide, MapActivity.class);
	}

	private MapPathActivity pathFromMap() {
		MapActivity map = mapFromPage();
		click(map, "路线");
		return next(map, MapPathActivity.class);
	}

	/**
	 * The adapter item for a row, cast to a RouteLine; row 0 is the first route.
	 */
	private static RouteLine route(MapPathActivity path, int row) {
		return (RouteLine) ((ListView) path.findViewById(android.R.id.list)).getAdapter().getItem(row);
	}

	/**
	 * Renders the row with no view to reuse and reads its text; the row view itself must be a
	 * TextView.
	 */
	private static String title(MapPathActivity path, int row) {
		ListView list = (ListView) path.findViewById(android.R.id.list);
		return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
	}

	private static int rows(MapPathActivity path) {
		return ((ListView) path.findViewById(android.R.id.list)).getAdapter().getCount();
	}

	@Test
	public void showsPlaceFromPageAndTestScreen() {
		fix(30.6574, 104.0657);
		MapActivity map = mapFromPage();
		assertEquals("车站", text(map, com.britedex.ui.R.id.title));
		assertEquals("成都东站", text(map, R.id.name));
		assertEquals(THERE, text(map, R.id.address));
		// A 1e-9 tolerance is enough, since the coordinates are passed through unchanged as
		// doubles.
		assertEquals(104.1414, status(map, R.id.map).target.longitude, 1e-9);
		// The locate button re-centres on the GPS fix set by fix, moving the longitude from
		// 104.1414 to 104.0657.
		click(map, "定位");
		assertEquals(104.0657, status(map, R.id.map).target.longitude, 1e-9);

		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		// Opened from the test screen with no place given, the map takes the locate title and
		// centres on the fix's latitude 30.6574.
		click(test, "map");
		map = next(test, MapActivity.class);
		assertEquals("地图定位", text(map, com.britedex.ui.R.id.title));
		assertEquals(30.6574, status(map, R.id.map).target.latitude, 1e-9);
	}

	@Test
	public void plansRoutesFromHereSwapsAndSearchesAgain() {
		fix(30.6574, 104.0657);
		MapPathActivity path = pathFromMap();
		// The start field shows the geocoded address of the fix, and the target field shows the
		// address the page sent.
		assertEquals(HERE, text(path, R.id.my_position));
		assertEquals(THERE, text(path, R.id.target_position));
		// Transit is the default mode and yields a single row.
		assertEquals(1, rows(path));
		assertEquals("公交", title(path, 0));
		assertEquals(HERE, route(path, 0).getStarting().getTitle());
		// Swaps start and target; the search after it plans again, so the first route now starts
		// at THERE.
		click(path, "⇅");
		click(path, "搜索");
		assertEquals(THERE, route(path, 0).getStarting().getTitle());
		click(path, "步行");
		assertEquals("步行方案", title(path, 0));
		// Driving is clicked without idling and transit right after it; the assertion shows that
		// driving results arriving later do not replace the transit list.
		path.findViewById(R.id.selfdriving).performClick();
		click(path, "公交"); // before the driving routes come
		assertEquals("公交", title(path, 0));
	}

	@Test
	public void drivingTitlesNameShortestDistanceAndShortestTime() {
		fix(30.6574, 104.0657);
		MapPathActivity path = pathFromMap();
		click(path, "驾车");
		// Driving yields two rows: row 0 is titled by the shortest distance in kilometres, row 1
		// by the shortest time in minutes.
		assertEquals(2, rows(path));
		assertEquals("路程最短-7.865公里", title(path, 0));
		assertEquals("时间最短-11分钟", title(path, 1));
	}

	@Test
	public void routeDetailShowsTimeDistanceStepsAndMap() {
		fix(30.6574, 104.0657);
		MapPathActivity path = pathFromMap();
		click(path, "驾车");
		ListView list = (ListView) path.findViewById(android.R.id.list);
		// Passing the list itself as the clicked view with position and id 1 opens the detail of
		// the second, shortest-time route.
		list.performItemClick(list, 1, 1);
		RouteLine line = route(path, 1);
		MapRouteDetailActivity detail = next(path, MapRouteDetailActivity.class);
		// Minutes use integer division and kilometres float division: a 690-second, 7865-metre
		// route gives "11分钟 | 7.865公里".
		assertEquals(line.getDuration() / 60 + "分钟 | " + line.getDistance() / 1000f + "公里",
				text(detail, android.R.id.text1));
		ListView steps = (ListView) detail.findViewById(android.R.id.list);
		assertEquals(3, steps.getAdapter().getCount());
		assertTrue(((String) steps.getAdapter().getItem(1)).startsWith("沿绕城高速"));
		MapStatus map = status(detail, R.id.map_view);
		// The centre lies between the two endpoints' longitudes, 104.0657 and 104.1414.
		assertTrue(map.target.longitude > 104.0657 && map.target.longitude < 104.1414);
		// fitted to the laid-out view: a city-wide route, not the whole country
		assertTrue(String.valueOf(map.zoom), map.zoom > 10);
	}

	@Test
	public void addressNotFoundClearsRoutes() {
		fix(30.6574, 104.0657);
		MapPathActivity path = pathFromMap();
		assertEquals(1, rows(path));
		// An empty answer list makes the next geocoding of the target find nothing.
		geocoder.setFromLocation(Collections.<Address>emptyList());
		((TextView) path.findViewById(R.id.target_position)).setText("火星");
		click(path, "搜索");
		assertEquals("抱歉,没有找到结果", ShadowToast.getTextOfLatestToast());
		// After the failed search the earlier transit row is gone as well.
		assertEquals(0, rows(path));
	}

	@Test
	public void noFixShowsFailureAndDoesNotSearch() {
		// No fix is set, so the start field shows the failure text, stays enabled and no search
		// runs, leaving zero rows.
		MapPathActivity path = pathFromMap();
		assertEquals("定位失败", text(path, R.id.my_position));
		assertTrue(path.findViewById(R.id.my_position).isEnabled());
		assertEquals(0, rows(path));
	}
}
