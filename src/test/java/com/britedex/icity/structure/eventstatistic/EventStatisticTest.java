/*
 * Checks that events a page reports through jsClient are written as records to a text file, then
 * uploaded to the test server, which logs each upload. The page reports a plain event and a timed
 * event made of a start and an end call. Before each test the static path cached by DefaultOutput
 * is cleared, and an external page is opened as in the bridge tests. Each record in the file is
 * followed by a comma, so the test drops the last comma and wraps the text in brackets to parse
 * it. Uploading empties the folder, while a file holding unreadable text stays.
 */
package com.britedex.icity.structure.eventstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britedex.icity.model.function.TurnDetail;
import com.britedex.icity.sdk.web.js.HtmlJavaScriptWrapper;
import com.britedex.icity.uicontainer.web.WebTestBase;
import com.google.gson.JsonObject;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class EventStatisticTest extends WebTestBase {
	private Activity page;

	@Before
	public void openPage() throws Exception {
		// the file's path is kept for the process; each test has new app folders
		Field path = DefaultOutput.class.getDeclaredField("mFilePath");
		path.setAccessible(true);
		// The field is static, so it is set to null on no instance.
		path.set(null, null);
		new TurnDetail(host, entity("x1", "外链", server.url("/files/x1.html")), false).onExternalLink();
		page = page(host);
	}

	/**
	 * Wraps the given JSON under "data", the shape jsClient requests take.
	 */
	private void client(String method, String data) throws Throwable {
		js(page, (HtmlJavaScriptWrapper b) -> b.jsClient(method, "{\"data\":" + data + "}"));
	}

	/**
	 * The server log lines starting with "userAction "; the test counts them to see how many
	 * records were uploaded.
	 */
	private List<String> uploaded() {
		return server.log().stream().filter(l -> l.startsWith("userAction ")).collect(Collectors.toList());
	}

	/** The page's events and timed events: one record each in the file, then uploaded and the file removed. */
	@Test
	public void eventsRecordedAndUploaded() throws Throwable {
		client("event", "{\"key\":\"banner_click\",\"data\":\"ad1\",\"cusData\":\"{'from':'home'}\"}");
		client("delayEventStart", "{\"key\":\"video_watch\",\"data\":\"v1\",\"cusData\":\"\"}");
		// Keeps the end call at least 1.1 s after the start, so the timed record's counting is
		// checked to be at least 1.
		Thread.sleep(1100);
		client("delayEventEnd", "{\"key\":\"video_watch\"}");

		File file = new File(DefaultOutput.getTextFilePath());
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// each record is followed by a comma
		assertTrue(text.endsWith("},"));
		// Dropping the last comma and adding brackets turns "{a},{b}," into "[{a},{b}]", a JSON
		// array.
		JsonObject[] records = new Gson().fromJson("[" + text.substring(0, text.length() - 1) + "]", JsonObject[].class);
		assertEquals(2, records.length);
		// The exact set of keys: a record has no other fields.
		assertEquals(new HashSet<String>(Arrays.asList("key", "object", "counting", "createTime", "data")), records[0].keySet());
		assertEquals("banner_click", records[0].get("key").getAsString());
		assertEquals("ad1", records[0].get("object").getAsString());
		// A plain event is recorded with counting "0".
		assertEquals("0", records[0].get("counting").getAsString());
		assertEquals("{'from':'home'}", records[0].get("data").getAsString());
		assertEquals("video_watch", records[1].get("key").getAsString());
		assertTrue(Integer.parseInt(records[1].get("counting").getAsString()) >= 1);
		// createTime is multiplied by 1000 before the comparison with the millisecond clock, so it
		// is held in seconds.
		assertTrue(Long.parseLong(records[1].get("createTime").getAsString()) * 1000 <= System.currentTimeMillis());

		EventUpLoadUtils.uploadEventFiles();
		// Upload runs off the test thread, so waitFor polls until the event folder is empty.
		waitFor(() -> file.getParentFile().list().length == 0);
		assertEquals(2, uploaded().size());
		// The uploaded record carries the logged-in user's id along with its key.
		assertTrue(uploaded().get(0).contains("\"key\":\"banner_click\"") && uploaded().get(0).contains("\"userId\":\"u100\""));

		// a file the server cannot read stays for the next upload
		File bad = new File(file.getParentFile(), "user_action1.txt");
		// The bad file ends with a comma like real records, but its content is not JSON.
		Files.write(bad.toPath(), "not a record,".getBytes(StandardCharsets.UTF_8));
		EventUpLoadUtils.uploadEventFiles();
		// Waits for the server's log entry for that upload before checking what happened on the
		// app side.
		waitFor(() -> server.log().stream().anyMatch(l -> l.endsWith("user/userActionRe 0")));
		Thread.sleep(200); // the answer reaches the UI thread
		// Runs the UI-thread handling of the answer before the file's existence is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(bad.exists());
		// Still two uploads: the bad file's content is not counted as a record.
		assertEquals(2, uploaded().size());
	}
}
