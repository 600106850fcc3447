/*
 * Robolectric tests of ICNearActivity, which lists places of one type near spot 101. The list has
 * a "more" footer for further pages, category and distance filter dialogs, a banner ad and a map
 * of the rows. Rows are checked by asking the adapter for views directly. The adapter counts the
 * footer, so a count of 4 means three rows.
 */
package com.britedex.external.scene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICMapActivity;
import com.britedex.external.scene.ac.ICNearActivity;
import com.britedex.external.scene.ac.ICRoutePlanActivity;
import com.britedex.external.scene.ac.ICWebActivity;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.Constant;
import com.icity.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SceneNearTest extends SceneTestBase {

	/** Food near a spot, nearest first, a page at a time; the ad, a row's page, route and call; filters; the map of them. */
	@Test
	public void nearbyFoodByDistanceAndCategory() throws Exception {
		// With type "0" the header shows its own title rather than the "title" extra, as the
		// assertion below checks.
		final ICNearActivity near = start(ICNearActivity.class, new Intent().putExtra("id", "101").putExtra("type", "0")
				.putExtra("title", "天师洞").putExtra("pic", "").putExtra("desc", ""));
		final ListView list = (ListView) near.findViewById(R.id.ictity_scene_lv);
		await(SceneHomeTest.count(list, 4)); // three rows and the footer
		assertEquals("美食推荐 ", SceneHomeTest.text(near, R.id.t_title_tv));
		// Row 0 is kept so its route and call buttons can be tapped later; rows come nearest
		// first, with the distance in metres.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("青城山老腊肉", text(row, R.id.food_list_item_title));
		assertEquals("334米", text(row, R.id.food_list_item_distance));
		assertEquals("洞天乳酒坊", text(list.getAdapter().getView(1, null, list), R.id.food_list_item_title));

		// The ad view becomes visible only once its answer arrives, so the click must wait for
		// VISIBLE.
		final View ad = near.findViewById(R.id.ac_normal_advertisement_iv);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ad.getVisibility() == View.VISIBLE;
			}
		});
		ad.performClick();
		assertEquals(server.url("/scene/page/food"), shadowOf(near).getNextStartedActivity().getStringExtra("url"));

		// Tapping the footer at position 3 adds two rows, making 6 with the footer; tapping it
		// again sends a pageno=2 request, and the count stays 6, so that page adds nothing.
		tap(list.getAdapter().getView(3, null, list)); // 更多...
		await(SceneHomeTest.count(list, 6));
		assertEquals("泡菜坊", text(list.getAdapter().getView(4, null, list), R.id.food_list_item_title));
		tap(list.getAdapter().getView(5, null, list));
		awaitLog("pageno=2", 1);
		await(SceneHomeTest.count(list, 6));

		list.performItemClick(null, 0, 0);
		assertEquals(server.url("/scene/page/f1"), next(near, ICWebActivity.class).getIntent().getStringExtra("url"));
		tap(row.findViewById(R.id.food_list_item_here));
		// The route button passes the row's position as "longitude,latitude" under "gps".
		assertEquals("103.570,30.903", shadowOf(near).getNextStartedActivity().getStringExtra("gps"));
		tap(row.findViewById(R.id.food_list_item_call));
		// The call button starts an intent whose data is a tel: uri with the row's number.
		assertEquals("tel:028-87120001", shadowOf(near).getNextStartedActivity().getDataString());

		tap(near.findViewById(R.id.ac_normal_tag));
		// The category and distance filters combine: after category item 3 there are two rows, and
		// adding distance item 1 leaves one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 小吃
		await(SceneHomeTest.count(list, 3));
		tap(near.findViewById(R.id.ac_normal_distance));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 3000米
		await(SceneHomeTest.count(list, 2));
		assertEquals("洞天乳酒坊", text(list.getAdapter().getView(0, null, list), R.id.food_list_item_title));
		// The tag text shows the chosen category followed by two spaces.
		assertEquals("小吃  ", SceneHomeTest.text(near, R.id.ac_normal_tag));

		// A count of 2 above is one row plus the footer, which is why the map shows a single
		// marker.
		tap(near.findViewById(R.id.ictity_scene_right_view));
		ICMapActivity map = next(near, ICMapActivity.class);
		assertEquals(1, markers(map).size());
		tapMarker(map, 0);
		assertEquals(server.url("/scene/page/f2"), next(map, ICWebActivity.class).getIntent().getStringExtra("url"));
	}

	/** A filter picked while the old filter's next page loads shows the new filter's rows alone; a filter whose request fails leaves none of the old. */
	@Test
	public void filterReplacesRows() throws Exception {
		ICNearActivity near = start(ICNearActivity.class, new Intent().putExtra("id", "101").putExtra("type", "0"));
		ListView list = (ListView) near.findViewById(R.id.ictity_scene_lv);
		await(SceneHomeTest.count(list, 4));
		final View more = list.getAdapter().getView(3, null, list);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_UP is sent, to the footer and then to the tag, with no idling between, so
		// the next-page request is still in flight when the category is chosen.
		more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		near.findViewById(R.id.ac_normal_tag).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 小吃
		// The latest dialog after the choice is the loading dialog for the filtered request.
		final Dialog loading = ShadowDialog.getLatestDialog();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The footer is enabled again and the loading dialog gone only when both requests
				// have settled; the three items left are the new filter's two rows plus the
				// footer, with no old rows.
				return more.isEnabled() && !loading.isShowing();
			}
		});
		assertEquals(3, list.getAdapter().getCount());

		// From here every request fails, so the distance choice must clear the list down to the
		// footer alone, a count of 1.
		BaseData.BASE_URL = server.url("/down?");
		Constant.init();
		tap(near.findViewById(R.id.ac_normal_distance));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final Dialog failing = ShadowDialog.getLatestDialog();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return !failing.isShowing();
			}
		});
		assertEquals(1, list.getCount());
	}

	/**
	 * Reads the text of the view with this id inside v, here a row view built by the adapter.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
