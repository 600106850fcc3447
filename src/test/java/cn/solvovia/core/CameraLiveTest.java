/*
 * Tests the camera live object under Robolectric, with a local StubServer serving both the licence
 * path, through the cameralive.license_url property, and the live server. setUp lays out a 100x100
 * surface and a zoom bar in an activity, marks camera 0 as zoomable up to 30, and builds the
 * object; tearDown closes it. preview() binds the object and reports the surface size, camera()
 * reaches the capturer's Camera by reflection, and start() blocks up to 10 seconds for the start
 * listener. Tests cover the server-client wiring, preview sizing and zoom, the torch and camera
 * swap, licence refusals, and the stop, reset and close life cycle.
 */
package cn.solvovia.core;

import static cn.df.cameralive.ICameraLive.OnStartLiveListener.OnStartLiveStat.LicenseNotValid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.df.cameralive.CameraLiveFactory;
import cn.df.cameralive.ICameraLive;
import cn.df.cameralive.entity.Settings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraLiveTest {
	private StubServer server;
	private Settings settings;
	private SharedPreferences prefs;
	private SurfaceView view;
	private SeekBar zoomBar;
	private CameraLiveImpl live;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		System.setProperty("cameralive.license_url", server.url("/api/"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		view = new SurfaceView(activity);
		root.addView(view, new RelativeLayout.LayoutParams(100, 100));
		zoomBar = new SeekBar(activity);
		root.addView(zoomBar);
		activity.setContentView(root);
		// Zoom support is set on camera 0 before the library opens it; the zoom bar later shows a
		// maximum of 30.
		Camera.Parameters p = Camera.open(0).getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "30");
		settings = new Settings();
		settings.live_server_address = server.url("/live/");
		prefs = activity.getSharedPreferences("live", 0);
		prefs.edit().putString("User_Name", "zhang").putString("User_PSW", "zhang123").commit();
		// The cast to the implementation gives access to its streamer, which camera() reads.
		live = (CameraLiveImpl) CameraLiveFactory.creator(settings, prefs);
	}

	@After
	public void tearDown() {
		live.close();
		server.stop();
	}

	/** The library's preview on the surface the system hands over. */
	private Camera preview() {
		live.create(view, null, zoomBar);
		// The camera checks in the tests run after this reported 240x320 surface size.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 240, 320);
		return camera();
	}

	private Camera camera() {
		return ReflectionHelpers.getField(live.streamer.capturer, "camera");
	}

	private ICameraLive.OnStartLiveListener.OnStartLiveStat start() throws InterruptedException {
		BlockingQueue<ICameraLive.OnStartLiveListener.OnStartLiveStat> q = new LinkedBlockingQueue<>();
		live.startLive(q::add);
		// Null when the listener is not called within 10 seconds.
		return q.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void createsTheLiveObjectWithItsServerClient() throws Exception {
		assertSame(settings, live.getContext().setting);
		assertSame(prefs, live.getContext().config);
		BlockingQueue<Object> q = new LinkedBlockingQueue<>();
		live.getLiveServerController().login(q::add);
		assertEquals("u1", ((JSONObject) q.poll(10, TimeUnit.SECONDS)).getString("User_ID"));
	}

	@Test
	public void previewFillsTheViewAndTheBarZooms() {
		Camera camera = preview();
		assertTrue(shadowOf(camera).isPreviewing());
		// With a 90 degree display rotation, the 320-wide preview is shown upright, and the view
		// is sized to 240/320 = 0.75 width over height.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		assertEquals(240f / 320f, (float) lp.width / lp.height, 0.01f);
		assertEquals(30, zoomBar.getMax());
		// Bar progress maps one to one onto the camera zoom: 12 gives zoom 12.
		zoomBar.setProgress(12);
		assertEquals(12, camera.getParameters().getZoom());
	}

	@Test
	public void swapsCamerasAndSwitchesTheTorch() {
		Camera.Parameters p = preview().getParameters();
		// Flash counts as supported only when torch is among the modes: "auto,on,off" gives false
		// and "off,torch" gives true.
		p.set("flash-mode-values", "auto,on,off");
		assertFalse(live.cameraIsFlashSupported());
		p.set("flash-mode-values", "off,torch");
		assertTrue(live.cameraIsFlashSupported());
		live.cameraFlashOn(true);
		assertEquals("torch", camera().getParameters().getFlashMode());
		live.cameraFlashOn(false);
		assertEquals("off", camera().getParameters().getFlashMode());

		live.cameraSwap();
		// A swap stores the new index, 1, in the preferences and opens that camera with its
		// preview running.
		assertEquals(1, prefs.getInt("camera_index", 0));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void startIsRefusedWithoutAValidLicence() throws Exception {
		preview();
		assertEquals(LicenseNotValid, start()); // no code
		assertTrue(server.awaitLog("/live/StartLive", 0));
		// A non-empty code set after creation is refused as well, and so is a start in the
		// local-only mode read from the preferences.
		settings.license_code = "d3JvbmcgbGljZW5jZSBjb2RlIQ==";
		assertEquals(LicenseNotValid, start());
		prefs.edit().putString("live_mode", "ToLocalOnly").commit();
		assertEquals(LicenseNotValid, start());
		assertFalse(live.getIsStarted());
	}

	@Test
	public void licenceServerRefusalMarksTheLicenceExpired() throws Exception {
		CountDownLatch answered = new CountDownLatch(1);
		// verifyRemote sends the MD5 of the code and the flag as the L and a parameters; the
		// server's refusal sets the expired flag.
		new LicenseManager().verifyRemote("d3Jvbmc=", true, answered::countDown);
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		assertTrue(server.awaitLog("/api/L?L=" + LicenseManager.md5("d3Jvbmc=") + "&a=true", 0));
		assertTrue(LicenseManager.isLicenseExpired());
		// the code's own check still comes first
		assertEquals(LicenseNotValid, start());
		// The expired flag is static, so it is reset here to keep it from leaking into other
		// tests.
		LicenseManager.licenseExpired = false;
	}

	@Test
	public void stopKeepsThePreviewResetRereadsCloseReleases() throws Exception {
		preview();
		start();
		live.stopLive();
		// Stop reports EndLive for live 4, the id the server gave at start, yet leaves the preview
		// running.
		assertTrue(server.awaitLog("/live/EndLive?Live_ID=4", 5000));
		assertTrue(shadowOf(camera()).isPreviewing());
		assertFalse(live.getIsStarted());

		// With quality set to user, reset rereads the stored resolution and restarts the preview
		// at 640 wide.
		prefs.edit().putString("quality", "user").putString("video_resolution_0", "640x480").commit();
		live.reset();
		assertEquals(640, camera().getParameters().getPreviewSize().width);
		// Held before close so that the released instance can still be checked afterwards.
		Camera camera = camera();
		live.close();
		assertTrue(shadowOf(camera).isReleased());
	}
}
