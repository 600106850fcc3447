/*
 * Walks TestActivity's buttons in one test, finding each by its exact label and idling the main
 * looper after each click. The download and upload addresses are set as system properties before
 * the activity is built. In order it checks the image browser start, the pay button, a download
 * with its notification, a log upload, a swap of two views' positions and a one-to-many database
 * save.
 */
package com.britedex.icity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.database.ICityDBManager;
import com.britedex.icity.structure.imagebrowser.ImageBrowserActivity;
import com.icity.activity.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class TestActivityTest extends AppTestBase {

	@Test
	public void browserPayDownloadUploadSwapAndOneToMany() throws Exception {
		System.setProperty("icity.download_url", server.url("/files/icity_v2.2.1.apk"));
		System.setProperty("icity.upload_url", server.url("/icity/tester.php/index/upload"));
		// Built only after both properties are set.
		TestActivity test = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();

		click(test, "image_browser");
		Intent browser = shadowOf(test).getNextStartedActivity();
		assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The browser start carries five image entries.
		assertEquals(5, browser.getStringArrayListExtra(ImageBrowserActivity.IMAGE_DATA).size());
		// Only clicked; nothing is asserted for pay.
		click(test, "pay");

		click(test, "notify_download");
		// The download starts only after the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File apk = new File(app.getDownloadFilePath(), "test.apk");
		// Waits until the downloaded file is 20000 bytes long and another activity has been
		// started.
		waitFor(() -> apk.length() == 20000 && shadowOf(app).getNextStartedActivity() != null);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals(app.getString(R.string.text_download_success_click_to_install), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Two log files are written to external storage for the upload to pick up.
		Files.write(new File(Environment.getExternalStorageDirectory(), "UinlogErr.log1").toPath(), "err".getBytes());
		Files.write(new File(Environment.getExternalStorageDirectory(), "Uinlog.log1").toPath(), "log".getBytes());
		click(test, "upload");
		final Map<String, byte[]> uploads = server.misc.uploads;
		// Four uploaded parts are expected; three of them are checked by name below.
		waitFor(() -> uploads.size() == 4);
		assertEquals("err", new String(uploads.get("file"), StandardCharsets.UTF_8));
		assertEquals("log", new String(uploads.get("file1"), StandardCharsets.UTF_8));
		assertEquals("value2", new String(uploads.get("test2"), StandardCharsets.UTF_8));

		View a = find(test, "A"), b = find(test, "B");
		int aLeft = a.getLeft(), bLeft = b.getLeft();
		assertNotEquals(aLeft, bLeft);
		click(test, "changePosition");
		// Moves the looper clock 2100 ms ahead so the swap has finished; afterwards A and B must
		// hold each other's left positions.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertEquals(bLeft, a.getLeft());
		assertEquals(aLeft, b.getLeft());

		click(test, "dbOneToMany");
		List<Parent> parents = ICityDBManager.sqliteDB().findAll(Parent.class);
		assertEquals(1, parents.size());
		// One parent must be saved, holding 10 children.
		assertEquals(10, parents.get(0).getChildren().getList().size());
	}

	private static View find(Activity a, String text) {
		ArrayList<View> out = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the given text, ignoring case, so
		// searching for "A" also returns views labelled, for example, "pay" or "changePosition";
		// the loop below keeps only an exact match.
		a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : out)
			if (text.equals(((TextView) v).getText().toString())) return v;
		// No view with exactly this label fails the test.
		throw new AssertionError("no view " + text);
	}

	private static void click(Activity a, String text) {
		find(a, text).performClick();
		ShadowLooper.idleMainLooper();
	}
}
