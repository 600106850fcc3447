/*
 * Robolectric tests of the spot screen ICScenicActivity for spot 101 and the screens it opens:
 * intro page, nearby lists, album, video, route plan and share. They also cover the favourite
 * toggle, the intro activity and the video player's fallback. Favourite state lives in the static
 * ICScenicActivity.isCollect, which setUp clears. Requests carry the device id that base() puts in
 * BASE_URL.
 */
package com.britedex.external.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.britedex.external.scene.ac.ICAlbumActivity;
import com.britedex.external.scene.ac.ICNearActivity;
import com.britedex.external.scene.ac.ICRoutePlanActivity;
import com.britedex.external.scene.ac.ICScenicActivity;
import com.britedex.external.scene.ac.ICScenicIntroActivity;
import com.britedex.external.scene.ac.ICUploadActivity;
import com.britedex.external.scene.ac.ICVideoPlayActivity;
import com.britedex.external.scene.ac.ICWebActivity;
import com.britedex.external.scene.media.VideoFragment;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.icity.sdk.map.MapPathActivity;
import com.britedex.icity.structure.share.SharedDialog;
import com.icity.activity.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SceneSpotTest extends SceneTestBase {

	/**
	 * Starts the spot screen and waits until today's temperature text is filled, which shows the
	 * detail answers have been applied.
	 */
	ICScenicActivity spot() throws Exception {
		final ICScenicActivity a = start(ICScenicActivity.class, new Intent().putExtra("id", "101").putExtra("title", "天师洞"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return SceneHomeTest.text(a, R.id.ac_scenic_today_h_temp).length() > 0;
			}
		});
		return a;
	}

	/** Detail, weather and the tiles: intro page, entertainment, hotels, food, album, video, route, share. */
	@Test
	public void spotDetailAndTiles() throws Exception {
		ICScenicActivity a = spot();
		assertEquals("天师洞 ", SceneHomeTest.text(a, R.id.t_title_tv));
		assertEquals("9 ~ 18", SceneHomeTest.text(a, R.id.ac_scenic_today_h_temp));
		assertEquals("8 ~ 16", SceneHomeTest.text(a, R.id.ac_scenic_tom_temp));
		assertEquals("10 ~ 20", SceneHomeTest.text(a, R.id.ac_scenic_other_temp));

		a.findViewById(R.id.ac_scenic_lt).performClick();
		ICWebActivity web = next(a, ICWebActivity.class);
		// BASE_URL already ends with the device and &c=main, so the intro page is that prefix plus
		// the travel action and the spot id.
		assertEquals(BaseData.BASE_URL + "&a=travel&jd_id=101", shadowOf((WebView) web.findViewById(R.id.ac_web_webview)).getLastLoadedUrl());
		// The three tiles open ICNearActivity with type 2 - i, that is "2", "1" and "0" in this
		// order.
		int[] tiles = { R.id.ac_scenic_lb, R.id.ac_scenic_rt, R.id.ac_scenic_rb };
		for (int i = 0; i < 3; i++) {
			a.findViewById(tiles[i]).performClick();
			assertEquals(String.valueOf(2 - i), next(a, ICNearActivity.class).getIntent().getStringExtra("type"));
		}
		a.findViewById(R.id.ac_scenic_ab).performClick();
		// The album gets jq_id "1", and the static ICUploadActivity.jqid is set to the same value.
		assertEquals("1", next(a, ICAlbumActivity.class).getIntent().getStringExtra("jq_id"));
		assertEquals("1", ICUploadActivity.jqid);

		a.findViewById(R.id.ac_scenic_play_iv).performClick();
		// The play button starts VideoFragment with the spot's .sdp address under "video" and
		// shows a dialog on the spot screen.
		VideoFragment video = next(a, VideoFragment.class);
		assertEquals(server.url("/scene/video/101.sdp"), video.getIntent().getStringExtra("video"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.ic_navigation_s_iv).performClick();
		// The route plan screen finishes itself after starting MapPathActivity, so the test waits
		// for finishing before reading its next intent.
		Activity route = next(a, ICRoutePlanActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return route.isFinishing();
			}
		});
		next(route, MapPathActivity.class);

		a.findViewById(R.id.ac_scenic_share).performClick();
		// Share shows a SharedDialog rather than starting an activity.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SharedDialog);
	}

	/** The favourite goes on and off on the server for this device, from the spot and from its intro page. */
	@Test
	public void favouriteToggles() throws Exception {
		ICScenicActivity a = spot();
		assertFalse(ICScenicActivity.isCollect);
		a.findViewById(R.id.ac_scenic_fav).performClick();
		// Adding a favourite sends a collect request with device dev1 and jd_id 101; the static
		// flag is checked only after the request and its toast.
		awaitLog("device_id=dev1&c=main&a=collect&jd_id=101", 1);
		await(toast("收藏成功!"));
		assertTrue(ICScenicActivity.isCollect);
		// A fresh spot screen reads the flag back from the server's detail answer.
		assertTrue(spot() != null && ICScenicActivity.isCollect); // scflag "1" for dev1

		a.findViewById(R.id.ac_scenic_lt).performClick();
		ICWebActivity web = next(a, ICWebActivity.class);
		// The favourite button on the intro web page removes it with del_collect and clears the
		// same static flag.
		web.findViewById(R.id.ac_web_fav).performClick();
		awaitLog("a=del_collect&jd_id=101", 1);
		await(toast("取消收藏成功!"));
		assertFalse(ICScenicActivity.isCollect);
		// With device dev2 the same spot shows as not collected, so the flag follows the device id
		// in BASE_URL.
		base("dev2");
		spot();
		assertFalse(ICScenicActivity.isCollect);
	}

	/** The intro screen with what the spot's tiles send, and its favourite. */
	@Test
	public void introScreen() throws Exception {
		// The intro screen takes its text and picture from the extras, as the spot's tiles pass
		// them.
		ICScenicIntroActivity intro = start(ICScenicIntroActivity.class, new Intent().putExtra("id", "102")
				.putExtra("title", "上清宫").putExtra("desc", "上清宫位于青城山高台山之阳。").putExtra("pic", server.url("/scene/img/jd102.png")));
		assertEquals("上清宫位于青城山高台山之阳。", SceneHomeTest.text(intro, R.id.ac_scenic_intro_content));
		tap(intro.findViewById(R.id.ac_scenic_intro_fav));
		await(toast("收藏成功!"));
		awaitLog("a=collect&jd_id=102", 1);
	}

	/** The video player falls back to the m3u8 stream once, then gives up. */
	@Test
	public void videoPlayerFallsBack() throws Exception {
		ICVideoPlayActivity play = start(ICVideoPlayActivity.class, new Intent().putExtra("video", "rtsp://127.0.0.1/v.sdp")
				.putExtra("m3u8", server.url("/scene/video/v.m3u8")));
		ShadowVideoView video = shadowOf((VideoView) play.findViewById(R.id.ac_play_video_videoview));
		assertEquals("rtsp://127.0.0.1/v.sdp", video.getVideoURIString());
		// The error listener is called directly: the first error switches the source to the m3u8
		// address with no toast, and the second shows the error toast.
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals(server.url("/scene/video/v.m3u8"), video.getVideoURIString());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals("播放出错了请稍后再试!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A condition for await, true once the latest toast's text equals the given text.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
