/*
 * Demo activity that builds a full-screen preview surface with a zoom bar along the bottom,
 * creates the live object from settings and preferences, and then drives its server client.
 * Register and login are sent without waiting for each other; only the steps inside the listLives
 * callback wait, so the message, the start and the stop follow the list reply in that order. The
 * start listener posts the stop to the UI thread and then sets done, which a runner polls to know
 * the sequence finished. Closing the live object is left to onDestroy.
 */
package cn.df.cameralive.example;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.df.cameralive.CameraLiveFactory;
import cn.df.cameralive.ICameraLive;
import cn.df.cameralive.entity.Settings;
import cn.df.cameralive.server.LiveServerController;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * How an app uses the camera live library: the preview in its own view, an account on the live
 * server, the lives, a chat message and a start (which the licence check refuses without a code).
 */
public class CameraLiveExample extends Activity {
	private ICameraLive live;
	/**
	 * Set only after stopLive has run in the posted runnable; a runner reads it to end its wait.
	 */
	volatile boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		SurfaceView cameraView = new SurfaceView(this);
		root.addView(cameraView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		SeekBar zoomBar = new SeekBar(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(zoomBar, lp);
		setContentView(root);

		Settings settings = new Settings();
		// Taken from the launching intent, so it is null when no extra is given.
		settings.live_server_address = getIntent().getStringExtra("live_server_address");
		settings.cfg_local_cache_folder = getCacheDir().getPath();
		settings.cfg_local_storage_folder = getFilesDir().getPath();
		SharedPreferences prefs = getSharedPreferences("camera_live", MODE_PRIVATE);
		// The server client's login reads the account from these preference keys, so they are
		// written before any call is made.
		prefs.edit().putString("User_Name", "demo").putString("User_PSW", "demo123").commit();

		live = CameraLiveFactory.creator(settings, prefs);
		live.create(cameraView, null, zoomBar);
		print("flash supported: " + live.cameraIsFlashSupported());

		final LiveServerController server = live.getLiveServerController();
		server.invoke("Register", Arrays.<NameValuePair>asList(new BasicNameValuePair("User_Name", "demo"),
				new BasicNameValuePair("User_PSW", "demo123")), printer("Register"));
		server.login(printer("SimpleLogin"));
		server.listLives(1L, 10L, new LiveServerController.Callback() {
			@Override
			public void execute(Object result) {
				print("listLives: " + result);
				// Reads Live_ID from the first element of the lives array; optLong gives 0 when
				// the key is absent.
				long liveId = ((JSONObject) result).optJSONArray("lives").optJSONObject(0).optLong("Live_ID");
				server.sendMessage(liveId, "你好", null, printer("SendMessage to live " + liveId));
				live.startLive(new ICameraLive.OnStartLiveListener() {
					@Override
					public void onStarted(OnStartLiveStat result) {
						print("startLive: " + result);
						// The listener is not shown to run on the UI thread, so the stop and the
						// flag are posted there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								live.stopLive();
								print("stopped; started: " + live.getIsStarted());
								done = true;
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closing releases the camera, as the library tests check.
		live.close();
		super.onDestroy();
	}

	/**
	 * Builds a callback that prints each result under the given call label.
	 */
	private LiveServerController.Callback printer(final String call) {
		return new LiveServerController.Callback() {
			@Override
			public void execute(Object result) {
				print(call + ": " + result);
			}
		};
	}

	private static void print(String line) {
		System.out.println("[CameraLiveExample] " + line);
	}
}
