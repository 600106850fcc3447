/*
 * UI tests for the album screen, run under Robolectric with the SceneTestBase helpers (start,
 * next, await, awaitLog, tap) and a server that keeps a request log. album() opens the album for
 * jq_id 1 and waits until four waterfall items are loaded and drawn. bottom() scrolls the
 * waterfall to its end and taps it, which makes it ask for the next page, and size() builds a wait
 * condition on the item count. The tests cover paging and likes, an upload of two camera shots
 * with a description, a gallery pick without a file path, a screen rebuilt during a camera shot,
 * and an empty album.
 */
package com.britedex.external.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICAlbumActivity;
import com.britedex.external.scene.ac.ICUploadActivity;
import com.britedex.external.scene.ac.ImageDetailActivity;
import com.britedex.external.scene.entity.GalleryData;
import com.britedex.external.scene.views.WaterFall;
import com.icity.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SceneAlbumTest extends SceneTestBase {

	ICAlbumActivity album() throws Exception {
		ICAlbumActivity a = start(ICAlbumActivity.class, new Intent().putExtra("jq_id", "1"));
		// Item views are tagged with their index as a string, so four items end with the tag "3".
		await(size((WaterFall) a.findViewById(R.id.waterfall), 4));
		return a;
	}

	/** The waterfall pages on with the last p_id as cursor; a picture opens the detail, whose likes reach the server and the album. */
	@Test
	public void albumPagesAndLikes() throws Exception {
		ICAlbumActivity a = album();
		WaterFall fall = (WaterFall) a.findViewById(R.id.waterfall);
		assertEquals("索道", ((TextView) fall.findViewWithTag("0").findViewById(R.id.album_item_tv)).getText().toString());
		bottom(fall);
		await(size(fall, 6));
		// The first page holds four items, and the second adds two for six; its request carries
		// p_id=3.
		assertTrue(server.log().contains("GET /scene/index.php?device_id=dev1&c=main&a=album_list&p_id=3&jq_id=1"));
		bottom(fall);
		// A third request for more gets nothing back and shows the no-more-data toast.
		await(SceneSpotTest.toast("没有更多数据了!"));

		fall.findViewWithTag("0").findViewById(R.id.album_item_iv).performClick();
		ImageDetailActivity detail = next(a, ImageDetailActivity.class);
		CheckBox like = (CheckBox) detail.findViewById(R.id.image_detail_like);
		// The album's like counter for item 0 carries the tag "favour0", and the detail screen
		// changes it directly.
		CheckBox count = (CheckBox) fall.findViewWithTag("favour0");
		// The count text starts with a space; it goes from 1 to 2 on praise and back to 1 on
		// del_praise, both for p_id 61.
		assertEquals(" 1", like.getText().toString());
		like.performClick();
		awaitLog("a=praise&p_id=61", 1);
		assertEquals(" 2", count.getText().toString());
		like.performClick();
		awaitLog("a=del_praise&p_id=61", 1);
		assertEquals(" 1", count.getText().toString());
		assertFalse(like.isChecked());
		fall.findViewWithTag("0").findViewById(R.id.album_item_iv).performClick(); // my like is gone, others' stay
		assertFalse(((CheckBox) next(a, ImageDetailActivity.class).findViewById(R.id.image_detail_like)).isChecked());
	}

	/** Pictures with a description: each one a multipart POST of one submit, grouped by the server, shown first in the album. */
	@Test
	public void uploadPictures() throws Exception {
		// Set directly on the static field; the upload request later carries it as jqid=1.
		ICUploadActivity.jqid = "1";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ICAlbumActivity a = album();
		tap(a.findViewById(R.id.ictity_scene_right_view));
		ICUploadActivity up = next(a, ICUploadActivity.class);
		View submit = up.findViewById(R.id.ac_upload_right_view);
		tap(submit);
		// Submitting with no pictures is refused with a toast.
		assertEquals("请先选择要上传的图片!", ShadowToast.getTextOfLatestToast());
		// Each round taps the last grid cell, chooses the camera, writes the server's image into
		// the shot file and returns RESULT_OK.
		for (int i = 0; i < 2; i++) {
			GridView grid = (GridView) up.findViewById(R.id.ac_upload_gridView);
			grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相机
			Intent camera = shadowOf(up).getNextStartedActivity();
			File shot = new File(camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
			InputStream in = new URL(server.url("/scene/img/shot.png")).openStream();
			FileOutputStream out = new FileOutputStream(shot);
			out.write(in.readAllBytes());
			out.close();
			shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
		}
		// Two shots plus the add cell give a count of 3.
		assertEquals(3, ((GridView) up.findViewById(R.id.ac_upload_gridView)).getAdapter().getCount());
		tap(submit);
		// A description is required before anything is sent.
		assertEquals("写点描述再上传吧!", ShadowToast.getTextOfLatestToast());
		((EditText) up.findViewById(R.id.ac_upload_desc)).setText("山顶云海");
		tap(submit);
		await(SceneSpotTest.toast("上传成功"));
		// Waits for two POSTs, one per picture, each with the URL-encoded description in the
		// query.
		awaitLog("POST /scene/index.php?device_id=dev1&c=main&a=upload_image&jqid=1&desc=%E5%B1%B1", 2);
		// Result code 17 is handed to the album, which reloads and shows the new group first: two
		// images and a height of "133".
		assertEquals(17, shadowOf(up).getResultCode());

		shadowOf(a).receiveResult(up.getIntent(), 17, null);
		final WaterFall fall = (WaterFall) a.findViewById(R.id.waterfall);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "山顶云海".equals(fall.getAlbumList().get(0).getDesc());
			}
		});
		assertEquals(2, fall.getAlbumList().get(0).getImages().size());
		assertEquals("133", fall.getAlbumList().get(0).getHeight());
		// The new group's images are fetched from the upload path.
		awaitLog("GET /scene/upload/", 1);
	}

	/** A gallery pick whose provider gives no file path adds nothing; a camera shot keeps its file when the screen is rebuilt meanwhile. */
	@Test
	public void pickPictures() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<ICUploadActivity> c = Robolectric.buildActivity(ICUploadActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.ac_upload_gridView);
		// With no pictures yet, cell 0 is the add cell; a content URI that gives no file path
		// leaves the count at 1.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
		Intent pick = shadowOf(c.get()).getNextStartedActivity();
		shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(1, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 相机
		Intent camera = shadowOf(c.get()).getNextStartedActivity();
		// The screen is rebuilt between launching the camera and getting its result, so the output
		// path has to survive the rebuild to reach the grid.
		ICUploadActivity up = c.recreate().get();
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
		grid = (GridView) up.findViewById(R.id.ac_upload_gridView);
		assertEquals(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath(), ((GalleryData) grid.getAdapter().getItem(0)).getBigImage());
	}

	/** An area with no pictures yet: a touch on the empty album asks for more and says there is none. */
	@Test
	public void emptyAlbum() throws Exception {
		// jq_id 3 has no pictures, so the first request for more already finds none.
		ICAlbumActivity a = start(ICAlbumActivity.class, new Intent().putExtra("jq_id", "3"));
		awaitLog("jq_id=3", 1);
		bottom((WaterFall) a.findViewById(R.id.waterfall));
		await(SceneSpotTest.toast("没有更多数据了!"));
	}

	/** Scrolls to the end and lifts the finger there. */
	static void bottom(WaterFall fall) {
		// The waits before the scroll and after the tap let posted main-looper work run, so the
		// load triggered by the tap has started before the caller waits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		fall.scrollTo(0, 100000);
		tap(fall);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static Callable<Boolean> size(final WaterFall fall, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The view tagged n-1 must exist too, so the last item is drawn and not only
				// loaded.
				return fall.getAlbumList() != null && fall.getAlbumList().size() == n && fall.findViewWithTag(String.valueOf(n - 1)) != null;
			}
		};
	}
}
