/*
 * Robolectric tests of ICMapActivity, opened from the home screen or started directly. They check
 * the markers and zoom of the Baidu MapView through SceneTestBase's markers() and tapMarker(),
 * which read the map's marker list by reflection. The first test also sends the area switch back
 * to the home screen as an activity result.
 */
package com.britedex.external.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.external.scene.ac.ICMapActivity;
import com.britedex.external.scene.ac.ICScenicActivity;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.Po;
import com.britedex.external.scene.utils.BaseData;
import com.icity.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneMapTest extends SceneTestBase {

	/** The spots of the area on the map: markers, zoom, the gps button, a marker opens its spot, the area switch goes back home. */
	@Test
	public void mapOfSpots() throws Exception {
		base(null);
		ICHomeActivity home = start(ICHomeActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.ac_home_lv);
		await(SceneHomeTest.count(list, 3));
		// A fixed position is put in BaseData.po before the map opens; the map then shows four
		// markers, and tapping marker 3, the one for this position, opens nothing.
		Po me = new Po();
		me.setLat(30.899);
		me.setLon(103.568);
		BaseData.po = me;
		tap(home.findViewById(R.id.ictity_scene_left_view));
		final ICMapActivity map = next(home, ICMapActivity.class);
		assertEquals(4, markers(map).size());
		assertEquals(30.900, markers(map).get(0).getPosition().latitude, 1e-6);
		assertEquals(12f, zoom(map), 0);

		// Each tap on ac_map_b zooms in by one and ac_map_s zooms out by one, so 12 → 13 → 14 →
		// 13; the gps button then returns to 12 without adding markers.
		tap(map.findViewById(R.id.ac_map_b));
		tap(map.findViewById(R.id.ac_map_b));
		assertEquals(14f, zoom(map), 0);
		tap(map.findViewById(R.id.ac_map_s));
		assertEquals(13f, zoom(map), 0);
		tap(map.findViewById(R.id.ac_map_gps));
		assertEquals(12f, zoom(map), 0);
		assertEquals(4, markers(map).size());

		// Marker 1 belongs to the spot with id 102.
		tapMarker(map, 1);
		assertEquals("102", next(map, ICScenicActivity.class).getIntent().getStringExtra("id"));
		tapMarker(map, 3); // where I am: nothing opens
		assertEquals(null, shadowOf(map).getNextStartedActivity());

		// Choosing the second area on the map reloads it in place: three markers, the first at
		// latitude 31.005.
		tap(map.findViewById(R.id.t_title_tv));
		((ListView) pop().getContentView().findViewById(R.id.pop_listview)).performItemClick(null, 1, 1);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return markers(map).size() == 3 && markers(map).get(0).getPosition().latitude == 31.005;
			}
		});
		// Back ends the map with result code 1 and "jq" = "2"; the test hands that result to home
		// itself with receiveResult, and home then reloads area 2's two spots.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("2", result.getStringExtra("jq"));
		shadowOf(home).receiveResult(map.getIntent(), 1, result);
		await(SceneHomeTest.count(list, 2));
		assertEquals("都江堰 ", SceneHomeTest.text(home, R.id.t_title_tv));
	}

	/** A spot whose gps text does not parse, as a search row's map button sends it: the map opens without a marker. */
	@Test
	public void mapOfSpotWithoutGps() {
		// An empty gps string on the JDData passed as "po" leaves the map with no marker, even
		// after the gps button is tapped.
		JDData spot = new JDData();
		spot.setGps("");
		ICMapActivity map = start(ICMapActivity.class, new Intent().putExtra("po", spot).putExtra("title", "无名"));
		tap(map.findViewById(R.id.ac_map_gps));
		assertEquals(0, markers(map).size());
	}

	/**
	 * Reads the zoom level from the map's current status.
	 */
	static float zoom(Activity map) {
		return ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().zoom;
	}
}
