/*
 * Drives the pay-per-view video flow from a home app entry through the list, the player's free
 * minute, order creation and the paid replay, checking what the app sent through the test server's
 * order store. openList opens the list and waits for its two header views. rows reads title and
 * paid label from the adapter positions between those headers and the trailing footer. play taps
 * the first video and builds the player from the intent the list started for a result, keeping
 * that intent in playRequest so the player's result can later be handed back to the list. The
 * second test covers a tourist being sent to login and the phone-bill choice picking its pay type
 * by SIM operator.
 */
package com.britedex.icity.structure.others.payvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.helper.TurnHelper;
import com.britedex.icity.structure.others.pulltorefresh.XListView;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.PayActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.icity.activity.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PayVideoTest extends AppTestBase {
	/**
	 * Set by openList; play and the assertions read the list activity from here.
	 */
	private PayVideoListActivity list;
	/**
	 * The list view inside list; its adapter includes the two headers and a footer row.
	 */
	private XListView rows;

	@Before
	public void city() {
		// Runs before each test so the list opens with a saved city.
		saveCity("238", "75", "成都");
	}

	private void user(String id) {
		// A null id saves a user parsed from an empty JSON object, which the second test uses as
		// the not-logged-in case; any other id saves the server's stored record for that id.
		app.saveUser(new Gson().fromJson(id == null ? new JsonObject() : server.main().user(id), UserEntity.class));
	}

	/** The home app whose address ends in jt24ce opens the list. */
	private void openList() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		AppsEntity videos = new Gson().fromJson("{\"appId\":\"a9\",\"name\":\"微电影\",\"isBind\":\"0\",\"shortUrl\":\""
				+ server.url("/files/jt24ce") + "\"}", AppsEntity.class);
		TurnHelper.turnApps(home, videos);
		list = (PayVideoListActivity) next(home);
		rows = (XListView) list.findViewById(R.id.videoListView);
		// The wait ends once the list has two header views, the offset rows() and play() rely on
		// by starting at position 2.
		waitFor(() -> rows.getHeaderViewsCount() == 2);
	}

	/** The list's video rows: title and paid label. */
	private String rows() {
		ListAdapter a = rows.getAdapter();
		StringBuilder s = new StringBuilder();
		// Starting at 2 skips the two headers and stopping before getCount() - 1 skips the footer;
		// with 10 videos getCount() is 13, so positions 2 to 11 are read.
		for (int i = 2; i < a.getCount() - 1; i++) {
			View row = a.getView(i, null, rows);
			s.append(((TextView) row.findViewById(com.britedex.ui.R.id.title)).getText()).append(((TextView) row.findViewById(R.id.tv_ispay)).getText()).append(' ');
		}
		// trim drops the trailing space, so endsWith can match the last row's label.
		return s.toString().trim();
	}

	/** Taps the first video; the player the list starts for it. */
	private PayVideoPlayerActivity play() throws Exception {
		// Position 2 is the first video row after the two headers.
		rows.performItemClick(null, 2, 0);
		// Before starting the player the list broadcasts the music service's pause command, and it
		// must be the first broadcast the list sent.
		assertEquals("com.android.music.musicservicecommand.pause", shadowOf(list).getBroadcastIntents().get(0).getAction());
		IntentForResult request = started(list);
		// 17 is the request code the list starts the player with.
		assertEquals(17, request.requestCode);
		playRequest = request.intent;
		return Robolectric.buildActivity(PayVideoPlayerActivity.class, request.intent).setup().get();
	}

	/**
	 * Set by play; the first test passes it to receiveResult so the list handles the paid player's
	 * result.
	 */
	private Intent playRequest;

	/** The next activity started for a result (the host keeps one list of started activities). */
	private IntentForResult started(final Activity a) throws Exception {
		// The one-element array lets the lambda keep what it polled. Plain startActivity calls are
		// recorded in the same queue with a negative request code, so they are consumed and
		// skipped until a real for-result start appears.
		final IntentForResult[] next = new IntentForResult[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null && next[0].requestCode >= 0);
		return next[0];
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void freeMinuteThenPayThenPaidPlaysInFull() throws Exception {
		user("u100");
		openList();
		assertEquals("微电影", ((TextView) list.findViewById(R.id.head_title)).getText());
		assertTrue(rows().startsWith("成都的一天未付费 宽窄巷子未付费 "));
		// Three adapter rows are not videos (two headers and the footer), so the first page holds
		// 10 videos.
		assertEquals(10, rows.getAdapter().getCount() - 3);
		// The last adapter position is the footer; clicking it loads the next page, whose last
		// three titles are checked below.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick(); // more
		waitFor(() -> rows().endsWith("春熙路未付费 九眼桥未付费 天府广场未付费"));

		final PayVideoPlayerActivity player = play();
		final VideoView video = (VideoView) player.findViewById(R.id.videoview);
		// Waits until the player has set its prepared listener and the video plays; onPrepared is
		// then called by hand so the player's handling of a prepared video runs.
		waitFor(() -> shadowOf(video).getOnPreparedListener() != null && video.isPlaying());
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		// Within the first minute the pay layout stays hidden.
		assertTrue(!visible(player, R.id.layout_pay));
		video.seekTo(61000); // past the free minute
		waitFor(() -> visible(player, R.id.layout_pay));
		// Once past the free minute, the pay layout shows and playback has stopped.
		assertTrue(!video.isPlaying());

		// Paying with this button must start PayActivity with order_data whose data is an order of
		// type "0". The server must have stored that order for u100 and video v1 with status "1".
		player.findViewById(R.id.zhifubao).performClick();
		IntentForResult pay = started(player);
		assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
		JSONObject order = new JSONObject(pay.intent.getStringExtra("order_data")).getJSONObject("data");
		assertEquals("0", order.getString("type"));
		JsonObject stored = server.orders.order(order.getString("order_id"), "u100");
		assertEquals("v1", stored.get("videoId").getAsString());
		assertEquals("1", stored.get("status").getAsString());
		player.finish();

		server.orders.paid(order.getString("order_id")); // the test's own call: the payment went through
		// Plays the same first video again, now paid; the player must set result code 2 and keep
		// the pay layout hidden.
		final PayVideoPlayerActivity paid = play();
		waitFor(() -> shadowOf(paid).getResultCode() == 2);
		assertTrue(!visible(paid, R.id.layout_pay));
		shadowOf((VideoView) paid.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(null);
		// Walks every live thread in the JVM; any FreeWatchTimeListenerThread alive at this point
		// fails the test.
		for (Thread t : Thread.getAllStackTraces().keySet()) // no free minute counted
			assertTrue(!(t instanceof PayVideoPlayerActivity.FreeWatchTimeListenerThread));
		// Hands the paid player's result to the list under the request intent kept by play, after
		// which the first row must read paid.
		shadowOf(list).receiveResult(playRequest, 2, shadowOf(paid).getResultIntent());
		assertTrue(rows().startsWith("成都的一天已付费 宽窄巷子未付费 "));
	}

	@Test
	public void touristLogsInFirstAndPhoneBillByCarrier() throws Exception {
		user(null);
		openList();
		PayVideoPlayerActivity player = play();
		// Snapshot of the order count; each attempt that must not create an order is checked
		// against it.
		int orders = server.orders.store.orders.size();
		player.findViewById(R.id.zhifubao).performClick();
		// A user without fields tapping pay must be sent to LoginActivity with a login toast and
		// no new order.
		assertEquals(LoginActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, server.orders.store.orders.size());

		user("u100");
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimOperator("46020"); // neither China Mobile nor China Telecom
		// With this operator the phone-bill choice must refuse with a toast and create no order.
		player.findViewById(R.id.huafeizhifu).performClick();
		assertEquals("您的手机号暂不支持该功能", ShadowToast.getTextOfLatestToast());
		assertEquals(orders, server.orders.store.orders.size());
		// Each pair is a SIM operator and the payType expected on the order it creates. orders++
		// reads the order just made and moves past it, so the second pass reads index orders + 1
		// of the first snapshot.
		for (String[] carrier : new String[][] { { "46000", "2" }, { "46003", "1" } }) {
			shadowOf(phone).setSimOperator(carrier[0]);
			player.findViewById(R.id.huafeizhifu).performClick();
			assertEquals(PayActivity.class.getName(), started(player).intent.getComponent().getClassName());
			assertEquals(carrier[1], server.orders.store.orders.get(orders++).getAsJsonObject().get("payType").getAsString());
		}
	}
}
