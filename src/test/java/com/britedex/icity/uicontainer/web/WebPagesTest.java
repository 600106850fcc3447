/*
 * Checks which container activity each kind of content opens and the first URL it loads. It also
 * covers the About, points market and guide pages, back navigation after a load error, and a
 * navigation bar the page controls. Pages are reached through TurnDetail or an explicit Intent and
 * taken with page(); opens() then pins both the activity class and the first loaded URL. Because
 * nothing really loads, page events such as onPageFinished and onReceivedError are fed to the
 * WebViewClient by hand, and bridge calls go through js().
 */
package com.britedex.icity.uicontainer.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.model.function.TurnDetail;
import com.britedex.icity.sdk.web.js.BaseJavaScriptInterface;
import com.britedex.icity.sdk.web.js.HtmlJavaScriptWrapper;
import com.britedex.icity.uicontainer.GuideActivity;
import com.britedex.icity.uicontainer.IntegralWebViewActivity;
import com.britedex.icity.uicontainer.LaunchActivity;
import com.britedex.icity.uicontainer.SetActivity;
import com.britedex.unicorn.utils.AndroidUtils;
import com.icity.activity.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends WebTestBase {

	/**
	 * Takes the page that host started and fails unless it has the given class and its first
	 * loaded URL matches exactly. Each call must therefore follow one start from host.
	 */
	private Activity opens(Class<?> type, String url) throws Exception {
		Activity p = page(host);
		assertEquals(type, p.getClass());
		assertEquals(url, web(p).getLastLoadedUrl());
		return p;
	}

	private static int cacheMode(Activity page) {
		// Reads the cache mode the page set on its WebView's settings, one of the WebSettings
		// LOAD_ constants.
		return ((WebView) page.findViewById(R.id.web_view)).getSettings().getCacheMode();
	}

	/** Each kind of content opens its container with the entity's page, the user id added, under the server's cache rule. */
	@Test
	public void contentPagesOpenWithUserIdAndCacheRule() throws Exception {
		String files = server.url("/files");
		new TurnDetail(host, entity("n1", "春熙路购物节开幕", null), false).onNews();
		// the rule's url replaces the news address; nothing is cached yet
		Activity news = opens(HtmlNewsActivity.class, files + "/news/n1.html?userId=u100");
		assertEquals(WebSettings.LOAD_NO_CACHE, cacheMode(news));
		assertEquals("春熙路购物节开幕", ((TextView) news.findViewById(com.britedex.ui.R.id.title)).getText().toString());
		// the page has not changed since the cache time the server handed out
		new TurnDetail(host, entity("n1", "春熙路购物节开幕", null), false).onNews();
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, cacheMode(opens(HtmlNewsActivity.class, files + "/news/n1.html?userId=u100")));

		new TurnDetail(host, entity("s1", "系统通知", files + "/s1.html"), false).onSystem();
		// A URL without a query gains ?userId=u100. The next URL already carries ?from=home, so
		// the id is joined with & to give from=home&userId=u100.
		opens(ShareWebViewActivity.class, files + "/s1.html?userId=u100");
		new TurnDetail(host, entity("act1", "周末亲子游", files + "/act1.html?from=home"), false).onActivity();
		opens(HtmlActivitiesActivity.class, files + "/act1.html?from=home&userId=u100");
		// a theme asks for the rule of type 8
		new TurnDetail(host, entity("th1", "美食专题", files + "/th1.html"), false).onTheme();
		// The loaded URL differs from the entity's: /th1.html becomes /theme/th1.html.
		opens(HtmlThemeActivity.class, files + "/theme/th1.html?userId=u100");
		new TurnDetail(host, entity("a1", "公交查询", files + "/a1.html"), false).onApps();
		opens(HtmlServerActivity.class, files + "/a1.html?userId=u100");
		new TurnDetail(host, entity("x1", "外链", files + "/x1.html"), false).onExternalLink();
		opens(WebViewActivity.class, files + "/x1.html?userId=u100");
	}

	@Test
	public void aboutIntegralAndGuidePages() throws Throwable {
		// The About page is opened from the settings screen's about item, not through TurnDetail.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.about_icity).performClick();
		Activity about = page(set);
		// The expected URL is a fixed address with the user id appended, not one from the test
		// server.
		String url = "http://wap.cityportal.example:8088/portal/application.php/H5News/versionPush?userId=u100";
		assertEquals(url, web(about).getLastLoadedUrl());
		// once loaded, the page is told the app's version
		web(about).getWebViewClient().onPageFinished((WebView) about.findViewById(R.id.web_view), url);
		waitFor(() -> web(about).getLastLoadedUrl().startsWith("javascript:"));
		// javame receives two quoted strings: the callback name receiveIcityVersionCode and
		// AndroidUtils' version name.
		assertEquals("javascript:javame(\"receiveIcityVersionCode\",\"" + AndroidUtils.getVersionName(app) + "\")",
				web(about).getLastLoadedUrl());

		// as the drawer opens the points market
		WebEntity market = entity("", "积分商城", server.url("/files/market.html"));
		host.startActivity(new Intent(host, IntegralWebViewActivity.class).putExtra("parcelable", market));
		opens(IntegralWebViewActivity.class, server.url("/files/market.html?userId=u100"));

		host.startActivity(new Intent(host, GuideActivity.class));
		// The guide loads a bundled asset, and its URL gets no user id.
		Activity guide = opens(GuideActivity.class, "file:///android_asset/guide/index.html");
		// getAppInfo must answer with exactly one load that calls the onSuccess function named in
		// its options. Cutting at the first '(' leaves javascript:onApp, so the argument passed is
		// not checked.
		assertEquals(Collections.singletonList("javascript:onApp"), js(guide, (BaseJavaScriptInterface b) ->
				b.jsClient("getAppInfo", "{\"onSuccess\":\"onApp\"}")).stream().map(u -> u.substring(0, u.indexOf('('))).toList());
	}

	/** Back walks the pages the user went to, then closes the page (and opens the start screen, not passed yet). */
	@Test
	public void backHistoryAndLoadError() throws Exception {
		String files = server.url("/files");
		new TurnDetail(host, entity("x1", "外链", files + "/x1.html"), false).onExternalLink();
		Activity p = page(host);
		WebView view = (WebView) p.findViewById(R.id.web_view);
		WebViewClient client = web(p).getWebViewClient();
		// The shadow keeps history only through pushEntryToHistory, so the first page and the one
		// navigated to are both pushed by hand.
		web(p).pushEntryToHistory(files + "/x1.html?userId=u100");
		// false means the WebView itself is left to load x2; the app does not take the URL over.
		assertFalse(client.shouldOverrideUrlLoading(view, files + "/x2.html"));
		web(p).pushEntryToHistory(files + "/x2.html");

		// A host lookup failure on x2 makes the page load the bundled error page, still with the
		// user id appended.
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", files + "/x2.html");
		waitFor(() -> web(p).getLastLoadedUrl().startsWith("file:"));
		assertEquals("file:///android_asset/errorh5/index.html?userId=u100", web(p).getLastLoadedUrl());

		// With two entries pushed, the first back press makes one goBack call in the WebView
		// instead of closing the page.
		p.onBackPressed();
		assertEquals(1, web(p).getGoBackInvocations());
		assertFalse(p.isFinishing());
		// The second press makes no further goBack call; it finishes the page and starts
		// LaunchActivity.
		p.onBackPressed();
		assertEquals(1, web(p).getGoBackInvocations());
		assertTrue(p.isFinishing());
		assertEquals(LaunchActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	/** A page opens a page with a bar; the page sets the bar's title and buttons, and their clicks call the page. */
	@Test
	public void navBarSetByThePage() throws Throwable {
		String files = server.url("/files");
		new TurnDetail(host, entity("x1", "外链", files + "/x1.html"), false).onExternalLink();
		Activity p = page(host);
		// startPage opens a new page from this one, taking its URL, title and both nav buttons
		// from the data. As the assertions below expect, button type 2 shows text and type 1 shows
		// the image.
		js(p, (HtmlJavaScriptWrapper b) -> b.jsClient("startPage", "{\"data\":{\"id\":\"o1\",\"title\":\"订单详情\",\"url\":\""
				+ files + "/o1.html\",\"leftButton\":{\"type\":\"2\",\"text\":\"取消\",\"clickListener\":\"onCancel\"},"
				+ "\"rightButton\":{\"type\":\"1\",\"clickListener\":\"onMenu\"}}}"));
		Activity nav = page(p);
		assertEquals(NavWebViewActivity.class, nav.getClass());
		assertEquals(files + "/o1.html?userId=u100", web(nav).getLastLoadedUrl());
		TextView title = (TextView) nav.findViewById(com.britedex.ui.R.id.title);
		TextView leftText = (TextView) nav.findViewById(R.id.nav_text_left);
		View rightImage = nav.findViewById(R.id.nav_image_right);
		TextView rightText = (TextView) nav.findViewById(R.id.nav_text_right);
		// The bar is filled in asynchronously, so the test waits for the left text to appear
		// before checking.
		waitFor(() -> leftText.getVisibility() == View.VISIBLE);
		assertEquals("订单详情", title.getText().toString());
		assertEquals("取消", leftText.getText().toString());
		assertEquals(View.VISIBLE, rightImage.getVisibility());

		leftText.performClick();
		// A button click loads a call to its clickListener with an empty string argument.
		assertEquals("javascript:onCancel('')", web(nav).getLastLoadedUrl());
		rightImage.performClick();
		assertEquals("javascript:onMenu('')", web(nav).getLastLoadedUrl());
		// the page turns the right button into text; its click keeps calling the page's function
		js(nav, (HtmlJavaScriptWrapper b) -> b.jsClient("updateNav", "{\"data\":{\"title\":\"确认订单\",\"rightButton\":{\"type\":\"2\",\"text\":\"完成\"}}}"));
		waitFor(() -> rightText.getVisibility() == View.VISIBLE);
		assertEquals("确认订单", title.getText().toString());
		assertEquals("完成", rightText.getText().toString());
		assertEquals(View.GONE, rightImage.getVisibility());
		rightText.performClick();
		// The update carried no clickListener, so this click uses the one set by startPage.
		assertEquals("javascript:onMenu('')", web(nav).getLastLoadedUrl());
	}
}
