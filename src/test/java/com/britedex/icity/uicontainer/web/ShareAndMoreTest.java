/*
 * Drives the share flow and the "more" popup of web pages under Robolectric, with the test playing
 * the page side. share() keeps clicking a view until the latest dialog is a showing SharedDialog,
 * then choose() clicks one position in its grid. The result is read back as the shareCallback URL
 * the page is made to load, which waitForLoad matches against the most recent load. more() opens
 * the popup and clicks the item whose adapter id equals an action number. Both tests build their
 * pages from the host activity set up in WebTestBase.
 */
package com.britedex.icity.uicontainer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.britedex.icity.model.function.TurnDetail;
import com.britedex.icity.sdk.web.js.HtmlJavaScriptWrapper;
import com.britedex.icity.structure.eventstatistic.DefaultOutput;
import com.britedex.icity.structure.share.SharedDialog;
import com.britedex.icity.uicontainer.AdviceFeedbackActivity;
import com.britedex.icity.uicontainer.OrderCenterActivity;
import com.icity.activity.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShareAndMoreTest extends WebTestBase {
	/**
	 * These are positions in the share dialog's grid, which choose() parses. They differ from the
	 * platform codes the callback reports: WECHAT at position 2 comes back as platform 4.
	 */
	private static final String SINA_WEIBO = "0", WECHAT = "2", WECHAT_MOMENTS = "3";

	/** The page's result of a share: state 1 done, 2 failed; platform 1 Sina Weibo, 3 WeChat moments, 4 WeChat friends. */
	private static String shareCallback(String state, String platform) {
		// The data field is a JSON string that holds another JSON object, so its quotes are
		// escaped once for JSON and again for the JS literal: shareCallback("2", "1") yields
		// javascript:shareCallback('{"data":"{\\"state\\":\\"2\\",\\"platform\\":\\"1\\"}"}').
		return "javascript:shareCallback('{\"data\":\"{\\\\\"state\\\\\":\\\\\"" + state + "\\\\\",\\\\\"platform\\\\\":\\\\\"" + platform + "\\\\\"}\"}')";
	}

	/** Clicks the view until the share dialog opens (the page's share config comes first), then shares to a platform. */
	private void share(Activity page, int view, String platform) throws Exception {
		// The click sits inside the poll rather than before it, so an early click that opened no
		// dialog is retried on the next poll.
		waitFor(() -> {
			page.findViewById(view).performClick();
			return ShadowDialog.getLatestDialog() instanceof SharedDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		choose(platform);
	}

	private void choose(String platform) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The grid is taken as the first child of the dialog's content frame, so a change to the
		// dialog's root layout breaks this lookup.
		GridView grid = (GridView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		grid.performItemClick(null, Integer.parseInt(platform), 0);
		// Picking a platform must close the dialog at once, before any share result arrives.
		assertFalse(dialog.isShowing());
	}

	private void waitForLoad(Activity page, String url) throws Exception {
		// Only the most recent load is compared, by exact text, so a URL that was loaded and then
		// replaced between polls is never seen.
		waitFor(() -> url.equals(web(page).getLastLoadedUrl()));
	}

	/** The share button: the server's share config, the platform chosen, its result reported to the page. */
	@Test
	public void shareButtonReportsEachResult() throws Throwable {
		new TurnDetail(host, entity("n1", "春熙路购物节开幕", null), false).onNews();
		Activity news = page(host);
		// The WebView loads nothing, so onPageFinished is called by hand with the URL it recorded,
		// as a real load would end.
		web(news).getWebViewClient().onPageFinished(null, web(news).getLastLoadedUrl());

		// no Weibo client installed: the share fails after its picture was fetched
		share(news, R.id.share, SINA_WEIBO);
		waitForLoad(news, shareCallback("2", "1"));
		// The picture fetched for the share is saved under the app's files directory and must be
		// non-empty even though the share itself failed.
		assertTrue(new File(app.getFilesDir(), "image/share_image.png").length() > 0);
		// The share is also logged to the event statistics text file, keyed by the Weibo item's
		// string, with the news id n1 as its object.
		assertTrue(new String(Files.readAllBytes(new File(DefaultOutput.getTextFilePath()).toPath()), "UTF-8")
				.contains("\"key\":\"" + app.getString(R.string.event_news_share_item_sina_weibo) + "\",\"object\":\"n1\""));

		// Registering com.tencent.mm with the shadow package manager lets the WeChat share
		// complete, because the ShareSDK stub checks only that the client package is installed.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		share(news, R.id.share, WECHAT_MOMENTS);
		waitForLoad(news, shareCallback("1", "3"));

		// a page shares its own text
		js(news, (HtmlJavaScriptWrapper b) -> b.jsShare("{\"data\":{\"state\":\"1\",\"yixinMoment\":{\"title\":\"购物节\","
				+ "\"text\":\"一起逛春熙路\",\"imgUrl\":\"\",\"url\":\"" + server.url("/files/news/n1.html") + "\"}}}"));
		// js() has already run the tasks the bridge posted to the UI thread, so the dialog opened
		// by jsShare is the latest one and no view needs clicking.
		choose(WECHAT);
		waitForLoad(news, shareCallback("1", "4"));
	}

	private void more(Activity page, long action) throws Exception {
		// A click on a disabled view does nothing, so the test waits for the button to be enabled
		// first.
		waitFor(() -> page.findViewById(R.id.more).isEnabled());
		page.findViewById(R.id.more).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.control_grid);
		// Items are matched by adapter id, not by position, so the test holds wherever the popup
		// places them. If no id matches, nothing is clicked and the assertion below fails.
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.getAdapter().getItemId(i) == action) grid.performItemClick(null, i, action);
		assertFalse(popup.isShowing());
	}

	/** The "more" popup of a service page: history, refresh, share, feedback, my orders, close. */
	@Test
	public void morePopup() throws Exception {
		String files = server.url("/files");
		new TurnDetail(host, entity("a1", "公交查询", files + "/a1.html"), false).onApps();
		Activity service = page(host);
		// The action ids mean the following in this test: 4 loads the history page, 1 reloads, 2
		// opens the share dialog, 3 starts feedback, 5 starts the order center with select_type
		// "2", and 0 finishes the page.
		more(service, 4);
		waitForLoad(service, files + "/history.html?userId=u100");
		more(service, 1);
		waitForLoad(service, files + "/a1.html?userId=u100");
		more(service, 2);
		choose(SINA_WEIBO);
		waitForLoad(service, shareCallback("2", "1"));
		more(service, 3);
		assertEquals(AdviceFeedbackActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		more(service, 5);
		Intent orders = shadowOf(service).getNextStartedActivity();
		assertEquals(OrderCenterActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("2", orders.getStringExtra("select_type"));
		more(service, 0);
		assertTrue(service.isFinishing());

		// an activity page has no feedback; one without share config still has its menu
		new TurnDetail(host, entity("act9", "社区活动", files + "/act9.html"), false).onActivity();
		Activity activity = page(host);
		waitFor(() -> activity.findViewById(R.id.more).isEnabled());
		activity.findViewById(R.id.more).performClick();
		ListAdapter items = ((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.control_grid)).getAdapter();
		// This page's popup must hold exactly two items, the second being action 1, the reload;
		// there is no feedback item.
		assertEquals(2, items.getCount());
		assertEquals(1, items.getItemId(1));
	}
}
