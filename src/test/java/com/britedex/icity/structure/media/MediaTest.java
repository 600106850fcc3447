/*
 * Exercises the media layer against the test server. In the first test, a news page opened from a
 * push message hands videos to the player through its script bridge. In the second, the shared
 * audio player is driven through play, a pause on an incoming call, and stop. The video test gets
 * the bridge object registered on the page's WebView as icityJs and calls jsClient directly with
 * the JSON a page script would send. The audio test registers the player's receiver before playing
 * and unregisters it at the end. It collects listener callbacks in one list so their order is
 * checked as a whole.
 */
package com.britedex.icity.structure.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.helper.TurnHelper;
import com.britedex.icity.sdk.web.js.BaseJavaScriptInterface;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class MediaTest extends AppTestBase {

	@Test
	public void aPageHandsOverAVideoToPlay() throws Exception {
		// A push message of type 1 with objId 7 makes the app start the news page; that start is
		// taken from the application's started-activity queue on the next line.
		TurnHelper.turnPushMessage(app, new Gson().fromJson("{\"id\":\"m7\",\"type\":\"1\",\"objId\":\"7\"}", PushMessageEntity.class));
		HtmlNewsActivity page = Robolectric.buildActivity(HtmlNewsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		BaseJavaScriptInterface js = (BaseJavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.web_view))
				.getJavascriptInterface("icityJs");
		String url = server.url("/files/lantern.mp4");

		// With a non-empty url, the player started next must get exactly this URI, reach the START
		// state and raise no toast.
		js.jsClient("playVideo", "{\"data\":{\"id\":\"1\",\"url\":\"" + url + "\",\"title\":\"灯会\"}}");
		VideoView video = (VideoView) next(page).findViewById(R.id.video_view);
		assertEquals(url, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getPrevVideoState());
		assertNull(ShadowToast.getLatestToast());

		// An empty url and no title must end in the play-address failure toast rather than a
		// playable video.
		js.jsClient("playVideo", "{\"data\":{\"id\":\"2\",\"url\":\"\"}}");
		next(page);
		assertEquals(app.getString(R.string.toast_get_play_address_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void audioPlaysPausesOnACallAndStops() throws Exception {
		final List<String> told = new ArrayList<String>();
		Uri song = Uri.parse(server.url("/files/song.mp3"));
		// Gives the shadow media player a 60000 ms media info for the song's data source so that
		// source can be played in the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(60000, 0));
		AudioPlay audio = AudioPlay.getInstance(app);
		audio.registerReceiver();
		audio.setAudioPlayListener(new SimpleAudioPlayListener() {
			public void onPlaying() { told.add("playing"); }
			public void onPause() { told.add("pause"); }
			public void onStop() { told.add("stop"); }
		});
		// play does not report playing at once; the listener's "playing" entry is what the wait
		// checks.
		audio.play(song);
		waitFor(() -> told.contains("playing"));
		assertEquals(true, audio.getMediaPlayer().isPlaying());

		// Two phone-state broadcasts without any state extra are sent and the looper drained; only
		// after the telephony shadow reports ringing is playback expected to have stopped.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		ShadowLooper.idleMainLooper();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		ShadowLooper.idleMainLooper();
		assertEquals(false, audio.getMediaPlayer().isPlaying());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// sent.size() - 1 picks the most recent broadcast the application sent.
		assertEquals(AudioPlay.SERVICECMD, sent.get(sent.size() - 1).getAction()); // the players' command

		audio.stop();
		// The list must be exactly these three entries, so the two earlier phone-state broadcasts
		// must not have added a callback of their own.
		assertEquals("[playing, pause, stop]", told.toString());
		audio.unregisterReceiver();
	}
}
