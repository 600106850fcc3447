/*
 * Opens the order center from a web page for user u100 and checks its three tabs against the stub
 * server's orders: first pages, load-more, cancelling, opening a row, and paying through Alipay
 * with both the unpaid and the paid answer. open() builds the activity, list() finds one tab's
 * list, and rows() turns what the list draws into a space-separated string of order numbers, so
 * each assertion compares whole tab contents. The @After step puts the Alipay stub back on its
 * unpaid answer, so a paid answer set by one test cannot reach the next.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.sdk.web.NavEntity;
import com.britedex.icity.structure.alipay.AlipayUtils;
import com.britedex.icity.uicontainer.fragment.OrderCenterFragment;
import com.britedex.icity.uicontainer.web.NavWebViewActivity;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class OrderCenterActivityTest extends AppTestBase {

	@After
	public void unpaid() {
		// Each test starts from the unpaid answer; the payment test switches to the paid answer
		// only halfway through.
		PayTask.setPaidForTest(false);
	}

	/** The order center as a web page of type 7 opens it: select_type "2", the processing tab. */
	private OrderCenterActivity open() throws Exception {
		// City and user are stored before the web page starts, so the order center asks the server
		// for u100's orders.
		saveCity("238", "75", "成都");
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		WebEntity page = new WebEntity();
		page.setType("7");
		page.setContentUrl(server.url("/files/app.html"));
		WisdomWebViewActivity web = Robolectric.buildActivity(WisdomWebViewActivity.class,
				new Intent(app, WisdomWebViewActivity.class).putExtra("parcelable", page)).setup().get();
		// Calls the page's order handler directly, as the page's script would; the test only needs
		// the activity that this call starts.
		web.onOrder(null, null, 0, 0);
		OrderCenterActivity orders = (OrderCenterActivity) next(web);
		// Lets 300 ms of posted main-thread work run, so the tab fragments exist before list()
		// looks them up.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		return orders;
	}

	/**
	 * Tab indexes count from 0 and fragment types from "1", so tab 0 matches type "1" and tab 2
	 * matches type "3"; returns null when no fragment has that type.
	 */
	private static ListView list(OrderCenterActivity a, int tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (String.valueOf(tab + 1).equals(((OrderCenterFragment) f).getType()))
				return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
		return null;
	}

	/** The rows' order numbers as the list draws them. */
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		// The footer (the load-more row) is left out, so a list with 10 orders and 1 footer gives
		// a count of 11 and reads rows 0 to 9.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.order_num)).getText()
					.toString().replace("订单号：", "")).append(' ');
		return s.toString().trim();
	}

	@Test
	public void tabsLoadMoreCancelAndRow() throws Exception {
		final OrderCenterActivity orders = open();
		// Index 1 is the tab the web page asked for.
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
		// Each count includes the footer, so a count above 1 means at least one order row has
		// arrived.
		waitFor(() -> list(orders, 0).getAdapter().getCount() > 1 && list(orders, 2).getAdapter().getCount() > 1);
		// The first page stops at ten orders; o11 arrives only with the next page.
		assertEquals("o1 o2 o3 o4 o5 o6 o7 o8 o9 o10", rows(list(orders, 0)));
		assertEquals("o12", rows(list(orders, 1)));
		assertEquals("o13", rows(list(orders, 2)));

		final ListView unpaid = list(orders, 0);
		// Passing the full count as the visible count, starting at row 0, tells the list's scroll
		// listener that its last row is in view.
		int n = unpaid.getAdapter().getCount();
		((AbsListView.OnScrollListener) unpaid).onScroll(unpaid, 0, n, n); // scrolled to the end

		waitFor(() -> rows(unpaid).endsWith("o11"));

		View row = unpaid.getAdapter().getView(0, null, unpaid);
		row.findViewById(R.id.cancel_order).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(orders.getString(R.string.toast_confirm_cancel_order), shadowOf(warning).getMessage());
		// In this dialog the negative button confirms the cancel; afterwards the server stores o1
		// with status "6" and o1 moves to the third tab.
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(list(orders, 2)).startsWith("o1 "));
		assertEquals("6", server.orders.order("o1", "u100").get("status").getAsString());
		// o1 must also leave the first tab, not only appear in the third.
		assertTrue(!rows(unpaid).startsWith("o1 "));

		// With o1 gone, row 0 is o2, so the detail page it opens must carry o2's url.
		unpaid.getAdapter().getView(0, null, unpaid).findViewById(com.britedex.ui.R.id.list_item).performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(NavWebViewActivity.class.getName(), detail.getComponent().getClassName());
		NavEntity nav = detail.getParcelableExtra("nav_parcelable");
		assertEquals(server.orders.order("o2", "u100").get("url").getAsString(), nav.getUrl());
	}

	/** Pay from the list: Alipay's unpaid answer leaves the order unpaid; only a paid answer moves it on. */
	@Test
	public void unpaidAnswerLeavesTheOrderUnpaid() throws Exception {
		final OrderCenterActivity orders = open();
		// Waits for the first two tabs, because the second one is compared before and after
		// paying.
		waitFor(() -> list(orders, 0).getAdapter().getCount() > 1 && list(orders, 1).getAdapter().getCount() > 1);
		final ListView unpaid = list(orders, 0);
		// Row 0 is o1; its button starts an Alipay payment while the stub gives the unpaid answer.
		unpaid.getAdapter().getView(0, null, unpaid).findViewById(R.id.custom_btn).performClick();
		// The payment runs on a thread whose class is nested in AlipayUtils (its name starts with
		// the outer class name), so the wait ends only when no such thread is left.
		waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().startsWith(AlipayUtils.class.getName())) return false;
			return true;
		});
		// Runs whatever the finished payment posted to the main thread before the lists are read.
		ShadowLooper.idleMainLooper();
		// After the unpaid answer, o1 is still first and the processing tab is unchanged.
		assertTrue(rows(unpaid).startsWith("o1 "));
		assertEquals("o12", rows(list(orders, 1)));

		PayTask.setPaidForTest(true);
		// Row 1 is o2; with the paid answer, o2 leaves the first tab.
		unpaid.getAdapter().getView(1, null, unpaid).findViewById(R.id.custom_btn).performClick();
		// o2 is put ahead of o12 in the processing tab, and the server records its status as "1".
		waitFor(() -> rows(list(orders, 1)).equals("o2 o12"));
		assertTrue(rows(unpaid).startsWith("o1 o3 "));
		assertEquals("1", server.orders.order("o2", "u100").get("status").getAsString());
	}
}
