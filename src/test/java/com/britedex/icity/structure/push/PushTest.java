/*
 * Feeds pass-through messages to the app's push receiver as broadcasts, then checks what the app
 * stores, notifies, reports and opens. push builds a message as a text prefix followed by JSON and
 * idles the main looper so the receiver has run before the test looks. message wraps any text in
 * the receiver's ACTION_MESSAGE intent addressed to the app's own package. notification reads the
 * notification with id 0, and nextPage skips started intents without a component so only explicit
 * activity starts are compared. The last test follows boot through the background service to the
 * push bind and the user updates it sends to the server.
 */
package com.britedex.icity.structure.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.britedex.external.scene.ac.ICHomeActivity;
import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.database.DBMessage;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.service.BackgroundService;
import com.britedex.icity.uicontainer.MainActivity;
import com.britedex.icity.uicontainer.MessageCenterActivity;
import com.britedex.icity.uicontainer.web.HtmlActivitiesActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.HtmlServerActivity;
import com.britedex.icity.uicontainer.web.HtmlThemeActivity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {

	@Test
	public void messageIsStoredNotifiedCountedAndOpensItsPage() throws Exception {
		saveCity("238", "75", "成都");
		// A saved city is needed for the receipt's region id checked below.
		final MainActivity main = (MainActivity) next(launch());
		push("1", "42");
		// The wait ends when the server has one receipt and the drawer's first entry reads one new
		// message.
		waitFor(() -> server.misc.receipts.size() == 1 && "1条新消息".equals(messageEntry(main)));
		// The receipt carries the message id ("m" + "42") and the saved city's region id.
		Map<String, String> receipt = server.misc.receipts.get(0);
		assertEquals("m42", receipt.get("message_id"));
		assertEquals("238", receipt.get("region_id"));
		// The notification shows the message title.
		assertEquals("春熙路灯会42", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent and draining the looper must open the news page and leave no
		// unread message in the database.
		notification().contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(HtmlNewsActivity.class.getName(), nextPage().getComponent().getClassName());
		assertTrue(new DBMessage().findByWhere(" isRead='0'").isEmpty());
	}

	@Test
	public void eachTypeReachesItsTarget() throws Exception {
		// Parallel arrays: types[i] must open targets[i]. i also serves as the message id, so each
		// pushed message has its own id.
		String[] types = { "0", "1", "6", "7", "9", "10" };
		Class<?>[] targets = { MessageCenterActivity.class, HtmlNewsActivity.class, HtmlActivitiesActivity.class,
				HtmlServerActivity.class, HtmlThemeActivity.class, WebViewActivity.class };
		for (int i = 0; i < types.length; i++) {
			push(types[i], String.valueOf(i));
			notification().contentIntent.send();
			ShadowLooper.idleMainLooper();
			// On failure the assertion message is the push type that went wrong.
			assertEquals(types[i], targets[i].getName(), nextPage().getComponent().getClassName());
		}
		// an app whose link names the scenic module opens it from the notification too
		push("7", "vsubtd");
		notification().contentIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(ICHomeActivity.class.getName(), nextPage().getComponent().getClassName());
	}

	@Test
	public void messageWithoutJsonOrWithPushOffIsDropped() {
		// A message with no JSON part is sent first and must be dropped.
		app.sendBroadcast(message("今晚有灯会"));
		ShadowLooper.idleMainLooper();
		// Push is switched off before a well-formed message is sent, which must then be dropped
		// too.
		SPUtils.putBoolean(app, "set_toggle", "open_push", false);
		push("1", "1");
		// The where clause " 1=1" matches every row, so no message of either kind was stored.
		assertTrue(new DBMessage().findByWhere(" 1=1").isEmpty());
		assertTrue(notifications().getAllNotifications().isEmpty());
	}

	@Test
	public void bootStartsTheServiceThatBindsPush() throws Exception {
		// A logged-in user is saved before boot.
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		// Not bound before the service runs.
		assertFalse(PushUtils.isBind(app));
		// Builds the started service from the boot's intent and runs onStartCommand with flags 0
		// and start id 1.
		Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(PushUtils.isBind(app));
		// Both log lines must appear within 5000 ms each.
		assertTrue(server.awaitLog("user/update_baidu_id", 5000));
		// the bind reports its ids through the user-info endpoint, which leaves the rest of the user as it is
		assertTrue(server.awaitLog("modify_user_info/ 1", 5000));
		// After the bind, the stored user's nickname and sex still hold their seeded values.
		assertEquals("张三", server.main().user("u100").get("nickName").getAsString());
		assertEquals("1", server.main().user("u100").get("sex").getAsString());
	}

	/** A pass-through message as the push service hands it to the app's receiver. */
	private void push(String type, String id) {
		// The id is used for the message id ("m" + id), the title suffix, objId and the url path.
		app.sendBroadcast(message("通知:{\"id\":\"m" + id + "\",\"type\":\"" + type + "\",\"tag\":\"消息\",\"title\":\"春熙路灯会" + id
				+ "\",\"objId\":\"" + id + "\",\"url\":\"http://127.0.0.1/" + id + "\"}"));
		ShadowLooper.idleMainLooper();
	}

	private Intent message(String text) {
		return new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, text);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification notification() {
		return notifications().getNotification(0);
	}

	private Intent nextPage() {
		Intent i = shadowOf(app).getNextStartedActivity();
		while (i != null && i.getComponent() == null) i = shadowOf(app).getNextStartedActivity();
		return i;
	}

	/** The drawer's message entry (the drawer is closed, so its views are not found by text). */
	private static String messageEntry(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.more_grid_view);
		// Reads the description of the grid's first child, which holds the message entry.
		return ((TextView) grid.getChildAt(0).findViewById(com.britedex.ui.R.id.description)).getText().toString();
	}
}
