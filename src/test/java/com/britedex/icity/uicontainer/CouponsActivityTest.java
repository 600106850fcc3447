/*
 * Checks the coupons screen's two tabs, each a fragment with a pull-to-refresh list. Tab 0 holds
 * usable coupons, with a first page of ten, and tab 1 holds the history with used and expired
 * states. The helpers find a tab's list by its fragment's "type" argument and read a row by
 * building its view from the adapter. Scrolling to the end loads the next page, and tapping a
 * coupon either opens its page or shows its rules.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.icity.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CouponsActivityTest extends AppTestBase {

	/**
	 * Returns the refreshable list inside the fragment whose "type" argument equals tab, or null
	 * when no fragment matches.
	 */
	private static ListView list(CouponsActivity a, int tab) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getArguments().getInt("type") == tab)
				return ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
		return null;
	}

	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		// The adapter also counts footer views, which have no type text, so the loop stops before
		// them.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.type)).getText()).append(' ');
		return s.toString().trim();
	}

	private static TextView button(ListView list, int i) {
		return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.state_button);
	}

	@Test
	public void usableAndHistoryPagedAndACouponOpensItsPage() throws Exception {
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		// as the drawer's "my coupons" opens it
		final CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class,
				new Intent(app, CouponsActivity.class)).setup().get();
		// The tabs load on their own, so the wait covers both.
		waitFor(() -> list(coupons, 0).getAdapter().getCount() > 1 && list(coupons, 1).getAdapter().getCount() > 1);
		assertEquals("美食券1 美食券2 美食券3 美食券4 美食券5 美食券6 美食券7 美食券8 美食券9 美食券10", rows(list(coupons, 0)));
		assertEquals("停车券 洗车券", rows(list(coupons, 1)));
		assertEquals(coupons.getString(R.string.text_used), button(list(coupons, 1), 0).getText());
		assertEquals(coupons.getString(R.string.text_expired), button(list(coupons, 1), 1).getText());

		final ListView usable = list(coupons, 0);
		int n = usable.getAdapter().getCount();
		((AbsListView.OnScrollListener) usable).onScroll(usable, 0, n, n); // scrolled to the end
		waitFor(() -> rows(usable).endsWith("美食券10 美食券11"));

		// The first usable coupon has a url, so its button starts WebViewActivity with that url.
		button(usable, 0).performClick();
		Intent page = shadowOf(coupons).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.orders.store.coupons.get(0).getAsJsonObject().get("url").getAsString(),
				((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl());
		button(usable, 1).performClick(); // no page: its rules
		// The rules text of a coupon without a page is shown as a toast.
		assertEquals("满100元可用", ShadowToast.getTextOfLatestToast());
	}
}
