/*
 * UI tests for the favourites list and for spot search, using the SceneTestBase helpers along with
 * the count and text helpers of SceneHomeTest and the toast wait of SceneSpotTest. The favourites
 * test stores two favourites through direct requests, opens the list, removes the first from its
 * spot screen and checks that both the open list and a fresh one shrink to the other. The search
 * test submits a keyword and follows a result row to its spot, then its map button to a one-marker
 * map.
 */
package com.britedex.external.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.britedex.external.scene.ac.ICMapActivity;
import com.britedex.external.scene.ac.ICScenicActivity;
import com.britedex.external.scene.ac.ICScenicListActivity;
import com.britedex.external.scene.ac.ICSearchActivity;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.utils.Constant;
import com.icity.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneFavSearchTest extends SceneTestBase {

	/** This device's favourites; a row opens its spot, and a spot taken off the favourites leaves the list. */
	@Test
	public void favouritesList() throws Exception {
		// Stores favourites 101 and 103 for this device before the list opens, so it shows two
		// rows.
		new HttpCon().getHttpGetReponse(Constant.COLLECT + "101");
		new HttpCon().getHttpGetReponse(Constant.COLLECT + "103");
		ICScenicListActivity favs = start(ICScenicListActivity.class, new Intent().putExtra("isCollectList", true));
		ListView list = (ListView) favs.findViewById(R.id.ictity_scene_clv);
		await(SceneHomeTest.count(list, 2));
		assertEquals("收藏夹 ", SceneHomeTest.text(favs, R.id.t_title_tv));
		list.performItemClick(null, 0, 0);
		final ICScenicActivity spot = next(favs, ICScenicActivity.class);
		// The favourite button is clicked only once isCollect is true, so the click removes the
		// favourite instead of adding it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ICScenicActivity.isCollect;
			}
		});
		spot.findViewById(R.id.ac_scenic_fav).performClick();
		await(SceneSpotTest.toast("取消收藏成功!"));
		// Going back returns to the list, which then shows one row.
		spot.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(SceneHomeTest.count(list, 1));
		ListView again = (ListView) start(ICScenicListActivity.class, new Intent().putExtra("isCollectList", true)).findViewById(R.id.ictity_scene_clv);
		await(SceneHomeTest.count(again, 1));
		// The row left is 103, so the one removed from row 0 was 101.
		assertEquals("103", ((JDData) again.getAdapter().getItem(0)).getId());
	}

	/** A keyword finds spots; a row opens the spot, its map button the map of that one spot. */
	@Test
	public void searchSpots() throws Exception {
		ICSearchActivity search = start(ICSearchActivity.class, new Intent());
		EditText key = (EditText) search.findViewById(R.id.et_key);
		shadowOf(search).setCurrentFocus(key);
		key.setText("湖");
		tap(search.findViewById(R.id.ictity_scene_right_btn));
		// The keyword is sent URL-encoded as key in the search_jd request.
		awaitLog("a=search_jd&key=%E6%B9%96", 1);
		ListView list = (ListView) search.findViewById(R.id.ictity_scene_clv);
		await(SceneHomeTest.count(list, 1));
		list.performItemClick(null, 0, 0);
		assertEquals("103", next(search, ICScenicActivity.class).getIntent().getStringExtra("id"));
		// A row view is built from the adapter to reach its map button.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.image_b).performClick();
		ICMapActivity map = next(search, ICMapActivity.class);
		// The map holds one marker, and tapping it opens that spot with its title.
		assertEquals(1, markers(map).size());
		tapMarker(map, 0);
		assertEquals("月城湖", next(map, ICScenicActivity.class).getIntent().getStringExtra("title"));
	}
}
