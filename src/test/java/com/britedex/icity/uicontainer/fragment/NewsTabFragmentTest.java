/*
 * Covers the news tab: the two category tabs, the local tab's banner and where it leads, paging
 * news by scrolling until the server has nothing more, the back-to-top button, pull refresh, and
 * the theme list that the banner's "more" link opens. Server requests are counted from the stub
 * server's log lines for the poster-and-news and theme endpoints, so the paging end is checked by
 * request count as well as by list size.
 */
package com.britedex.icity.uicontainer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.MainActivity;
import com.britedex.icity.uicontainer.ThemeActivity;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.britedex.icity.uicontainer.web.HtmlThemeActivity;
import com.britedex.ui.widget.HorizontalIndicator;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.icity.activity.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class NewsTabFragmentTest extends ContentTestBase {

	@Test
	public void tabsBannerNewsPagingRefreshAndBackToTop() throws Exception {
		MainActivity main = main();
		ViewPager tabs = (ViewPager) fragment(main, MainNewsFragment.class).getView().findViewById(R.id.view_pager);
		assertEquals(2, tabs.getAdapter().getCount());
		assertEquals("美食", tabs.getAdapter().getPageTitle(1));
		NewsTabFragment local = fragment(main, NewsTabFragment.class);
		View tab = local.getView();
		PullToRefreshListView refresh = (PullToRefreshListView) tab.findViewById(R.id.news_list);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 12); // the banner, 10 news, the load-more row

		HorizontalIndicator dots = (HorizontalIndicator) tab.findViewById(R.id.indicator);
		// Two banner posters, each with its own dot and caption.
		assertEquals(2, dots.getChildCount());
		assertEquals("成都美食专题", ((TextView) tab.findViewById(R.id.content)).getText().toString());
		tab.findViewById(R.id.more).performClick();
		Intent theme = nextStarted(main);
		assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
		// The theme page gets the theme id "131" as its EXTRA_TEXT.
		assertEquals("131", theme.getStringExtra(Intent.EXTRA_TEXT));
		((ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertTrue(dots.getChildAt(1).isSelected());
		assertEquals("会员专享活动", ((TextView) tab.findViewById(R.id.content)).getText().toString());
		// Each poster's image is clicked; the two activities they start are compared as a set,
		// because the fragment manager's order is not fixed.
		for (Fragment poster : local.getChildFragmentManager().getFragments())
			poster.getView().findViewById(R.id.ads_image).performClick();
		// the theme banner opens its page; the bound one asks a tourist to log in
		assertEquals(new HashSet<String>(Arrays.asList(HtmlThemeActivity.class.getName(), LoginActivity.class.getName())),
				new HashSet<String>(Arrays.asList(nextStarted(main).getComponent().getClassName(), nextStarted(main).getComponent().getClassName())));

		// Row 0 is the banner, so row 1 is the first news item.
		tap(list, 1);
		WebEntity news = nextStarted(main).getParcelableExtra("parcelable");
		assertTrue(news.getContentUrl().endsWith("News/news?id=n1"));

		scroll(list, list.getCount() - 2);
		// The second page adds two news items: 12 becomes 14.
		waitFor(() -> list.getAdapter().getCount() == 14);
		// Scrolling back to the top first lets the next scroll reach the end again and ask for
		// another page.
		scroll(list, 0);
		scroll(list, list.getCount() - 2);
		// Waiting for five logged requests and the REFRESH load type makes sure the empty answer
		// has been handled.
		waitFor(() -> server.log().stream().filter(l -> l.startsWith("main ") && l.contains("getPosterAndNews")).count() == 5
				&& refresh.getLoadType() == PullToRefreshListView.LoadType.REFRESH); // answered
		scroll(list, 0);
		scroll(list, list.getCount() - 2);
		// A further scroll to the end sends no request, and the list keeps 14 entries.
		assertEquals(5, server.log().stream().filter(l -> l.startsWith("main ") && l.contains("getPosterAndNews")).count());
		assertEquals(14, list.getAdapter().getCount());

		ViewGroup frame = (ViewGroup) tab.findViewById(R.id.list_view_top_button);
		// The back-to-top button is the last child of the frame and is visible after scrolling
		// down.
		View top = frame.getChildAt(frame.getChildCount() - 1);
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		// Fifty milliseconds of idling let the scroll to the top run, after which the button is
		// hidden again.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(View.GONE, top.getVisibility());

		// A refresh reloads only the first page, so the count goes back to 12.
		refresh.refreshing();
		waitFor(() -> list.getAdapter().getCount() == 12);

		// the theme list that the banner's "more" opens
		ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, theme).setup().get();
		ListView themeList = ((PullToRefreshListView) themes.findViewById(R.id.list_view)).getRefreshableView();
		// Three theme entries; scrolling to row 1 causes a second theme-list request.
		waitFor(() -> themeList.getAdapter().getCount() == 3);
		scroll(themeList, 1);
		waitFor(() -> server.log().stream().filter(l -> l.startsWith("main ") && l.contains("Theme/getList")).count() == 2);
		// Row 1 opens its theme page, titled 周末去哪儿.
		tap(themeList, 1);
		Intent page = nextStarted(themes);
		assertEquals(HtmlThemeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("周末去哪儿", ((WebEntity) page.getParcelableExtra("parcelable")).getTitle());
	}
}
