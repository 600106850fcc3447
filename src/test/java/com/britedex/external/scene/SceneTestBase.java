package com.britedex.external.scene;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.graphics.Point;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.britedex.external.scene.ac.ICScenicActivity;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.Constant;

import com.icity.activity.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The scenic module against the stand-in server, as the app leaves it after ICHomeActivity with device "dev1". */
public abstract class SceneTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so its request log holds only this test's requests.
		server = StubServer.start();
		base("dev1");
		// Static flags would otherwise carry one test's state into the next.
		ICScenicActivity.isCollect = false;
		BaseData.po = null;
		// the local broadcasts are kept statically, as for one process; each test is a new one
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** BASE_URL as a new process has it (device null) or as ICHomeActivity leaves it. */
	protected void base(String device) {
		// With a device this gives ".../scene/index.php?device_id=dev1&c=main"; with null it ends
		// at "device_id=".
		BaseData.BASE_URL = server.url("/scene/index.php?device_id=") + (device == null ? "" : device + "&c=main");
		Constant.init();
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Starts the activity that a started last, checking its class. */
	protected static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The message names the intent that was started, or null if nothing was.
		assertTrue("started " + i, i != null && i.getComponent().getClassName().equals(c.getName()));
		// Built from the started intent itself, so its extras reach the new activity.
		return start(c, i);
	}

	/** Idles the main looper until the condition holds (background work returned), at most 8 s. */
	protected static void await(Callable<Boolean> done) throws Exception {
		// Polls every 30 ms for up to 8 s. The looper is idled before each check so that results
		// posted from background threads have run.
		for (long end = System.currentTimeMillis() + 8000; ; Thread.sleep(30)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** Waits until n requests containing text have reached the server. */
	protected void awaitLog(final String text, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				int c = 0;
				for (String l : server.log())
					if (l.contains(text)) c++;
				// At least n, counted over the whole log, so matching requests from earlier steps
				// count too.
				return c >= n;
			}
		});
	}

	protected static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger down and up on the view (the module reacts to ACTION_UP in touch listeners). */
	protected static void tap(View v) {
		// (1, 1) lies inside any view that is laid out.
		tap(v, 1, 1);
	}

	protected static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Handlers posted by the tap run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the map's i-th marker where the map draws it. */
	protected static void tapMarker(Activity a, int i) {
		MapView view = (MapView) a.findViewById(R.id.bmapView);
		// The marker's screen point comes from the map's projection, so the tap hits it at the
		// current zoom.
		Point p = view.getMap().toScreenLocation(markers(a).get(i).getPosition());
		tap(view, p.x, p.y);
	}

	protected static List<Marker> markers(Activity a) {
		// Reads the map's private "markers" field.
		return ReflectionHelpers.getField(((MapView) a.findViewById(R.id.bmapView)).getMap(), "markers");
	}
}
