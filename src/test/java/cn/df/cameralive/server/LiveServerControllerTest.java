/*
 * Exercises the live-server client against a local StubServer under Robolectric. Each test gets a
 * fresh server and a controller built from settings aimed at its /live/ path and preferences
 * seeded with an account. The result helper turns every callback-based call into a blocking one
 * with a 10 second limit. Tests cover the account, lives, messages and assets flow, null results
 * for failed requests, and the client logging in again when a reply asks for it.
 */
package cn.df.cameralive.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.df.cameralive.CameraLiveFactory;
import cn.df.cameralive.entity.Settings;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveServerControllerTest {
	private StubServer server;
	private Settings settings;
	private SharedPreferences prefs;
	private LiveServerController ctl;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		settings = new Settings();
		settings.live_server_address = server.url("/live/");
		settings.cfg_local_storage_folder = app.getFilesDir().getPath();
		prefs = app.getSharedPreferences("live", 0);
		// The controller's login reads the account from these keys, which the tests rewrite or
		// remove to change who logs in.
		prefs.edit().putString("User_Name", "zhang").putString("User_PSW", "zhang123").commit();
		ctl = CameraLiveFactory.creator(settings, prefs).getLiveServerController();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs an async call and returns what its callback got. */
	static Object result(Consumer<LiveServerController.Callback> call) throws InterruptedException {
		// Each result is wrapped in a one-element array because LinkedBlockingQueue rejects null
		// elements and failed requests deliver null.
		final BlockingQueue<Object[]> q = new LinkedBlockingQueue<Object[]>();
		call.accept(r -> q.add(new Object[] {r}));
		// A null poll means the callback never ran within 10 seconds, which the assert reports as
		// "no callback".
		Object[] r = q.poll(10, TimeUnit.SECONDS);
		assertTrue("no callback", r != null);
		return r[0];
	}

	@Test
	public void servesAccountLivesMessagesAndAssets() throws Exception {
		List<NameValuePair> account = Arrays.<NameValuePair>asList(new BasicNameValuePair("User_Name", "wang"), new BasicNameValuePair("User_PSW", "wang123"));
		// Register answers with the new User_ID; switching the stored account to it makes the
		// following login return the same id.
		String userId = ((JSONObject) result(cb -> ctl.invoke("Register", account, cb))).getString("User_ID");
		prefs.edit().putString("User_Name", "wang").putString("User_PSW", "wang123").commit();
		assertEquals(userId, ((JSONObject) result(ctl::login)).getString("User_ID"));
		assertEquals("POST /live/SimpleLogin", server.log().get(1)); // the password goes in the body, not the URL

		assertEquals(4L, result(cb -> ctl.startLive(null, cb)));
		assertEquals("rtmp://127.0.0.1:1935/live/", prefs.getString("live_address", null));
		assertEquals("a100004", prefs.getString("live_id", null));
		assertEquals("rtmp://127.0.0.1:1935/live/a100004", ((JSONObject) result(cb -> ctl.livePlayInfo(true, cb))).getString("playAddress"));
		assertEquals("rtmp://127.0.0.1:1935/live/a100002", ((JSONObject) result(cb -> ctl.playAddress(2L, cb))).getString("playAddress"));
		// public lives 1, 2 and the own 4; the private live 3 is not listed
		assertEquals(3, ((JSONObject) result(cb -> ctl.listLives(1L, 10L, cb))).getInt("count"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date after = f.parse("2016-05-03 00:00:00");
		assertEquals(2L, result(cb -> ctl.countLive(after, cb)));
		assertEquals(Arrays.asList(1, 1), result(ctl::countNewStreamingLive));

		// The message sent to live 2 is read back through getMessage with a start time given to
		// the second.
		assertEquals(true, result(cb -> ctl.sendMessage(2, "加油", null, cb)));
		Date since = f.parse("2016-05-03 20:06:00");
		JSONObject messages = (JSONObject) result(cb -> ctl.getMessage(2L, since, cb));
		assertEquals("加油", messages.getJSONArray("messages").getJSONObject(0).getString("messageText"));

		assertEquals(true, result(ctl::checkWatermark));
		// The watermark is saved under the storage folder as watermark.png, 76 bytes as served.
		assertEquals(76, new File(settings.cfg_local_storage_folder, "watermark.png").length());
		assertEquals(true, result(ctl::checkShareTextTemplate));
		assertEquals("邀请您观看视频直播 {url}", prefs.getString("shareTextTemplate", null));

		// A small file whose bytes are uploaded and then read back from the thumbnail URL to
		// compare.
		File jpeg = File.createTempFile("thumb", ".jpg");
		Files.write(jpeg.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		assertEquals(true, result(cb -> ctl.updateThumbnailImage(4L, jpeg.getPath(), cb)));
		InputStream in = new URL(ctl.liveThumbnailImageUrl(4)).openStream();
		assertArrayEquals(Files.readAllBytes(jpeg.toPath()), in.readAllBytes());
		// an upload through invoke reports its progress, up to the whole request body
		List<Long> sent = new CopyOnWriteArrayList<Long>();
		result(cb -> ctl.invoke("updateThumbnailImage", Arrays.<NameValuePair>asList(new BasicNameValuePair("Live_ID", "4")),
				"image", jpeg.getPath(), sent::add, cb));
		// The last progress value is above the file length because the multipart body also carries
		// part headers and the Live_ID field.
		assertTrue(sent.toString(), !sent.isEmpty() && sent.get(sent.size() - 1) > jpeg.length());

		result(ctl::logout);
		// After logout a call is answered with need_login rather than null.
		assertTrue(((JSONObject) result(cb -> ctl.listLives(1L, 10L, cb))).getBoolean("need_login"));
	}

	@Test
	public void failedRequestsGiveNull() throws Exception {
		result(ctl::login);
		// An unknown call name and a stopped server both reach the callback as null.
		assertNull(result(cb -> ctl.invoke("NoSuchCall", new ArrayList<NameValuePair>(), cb)));
		server.stop();
		assertNull(result(cb -> ctl.listLives(1L, 10L, cb)));
	}

	@Test
	public void logsInAgainWhenTheServerAsks() throws Exception {
		// A stored User_ID with no session makes the client log in by itself; the second logged
		// request is that SimpleLogin.
		prefs.edit().putString("User_ID", "u1").commit();
		assertEquals(2, ((JSONObject) result(cb -> ctl.listLives(1L, 10L, cb))).getInt("count"));
		assertTrue(server.log().get(1).contains("/live/SimpleLogin"));

		// with no User_ID stored the client does not try, and says so
		prefs.edit().remove("User_ID").commit();
		CountDownLatch failed = new CountDownLatch(1);
		// A new controller starts without the first one's session, so it must decide on its own
		// whether to log in.
		LiveServerController other = CameraLiveFactory.creator(settings, prefs).getLiveServerController();
		other.setOnLoginFailedCallback(failed::countDown);
		assertTrue(((JSONObject) result(cb -> other.listLives(1L, 10L, cb))).getBoolean("need_login"));
		assertEquals(0, failed.getCount());
	}
}
