/*
 * Runs the example activity under Robolectric with a local StubServer behind both the licence
 * check, through the cameralive.license_url property, and the live server, through the intent
 * extra. After setup it reports the preview surface as ready, pumps the main looper until the
 * activity's done flag turns true, prints the server's request log and asserts the flag.
 */
package cn.df.cameralive.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Runs CameraLiveExample on Robolectric against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class CameraLiveExampleRun {
	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		System.setProperty("cameralive.license_url", server.url("/api/"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraLiveExample.class)
				.putExtra("live_server_address", server.url("/live/"));
		ActivityController<CameraLiveExample> controller = Robolectric.buildActivity(CameraLiveExample.class, intent).setup();
		ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		SurfaceView view = (SurfaceView) root.getChildAt(0);
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 240, 320); // the surface is ready
		System.out.println("[CameraLiveExample] preview view " + view.getLayoutParams().width + "x" + view.getLayoutParams().height);
		// At most 300 rounds of 50 ms, about 15 seconds; each idle runs posted main-thread work
		// such as the runnable that stops the live.
		for (int i = 0; i < 300 && !controller.get().done; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		controller.destroy();
		for (String line : server.log())
			System.out.println("[StubServer] " + line);
		server.stop();
		assertTrue(controller.get().done);
	}
}
