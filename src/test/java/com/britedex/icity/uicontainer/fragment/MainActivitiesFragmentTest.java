/*
 * Checks the activities tab of the main screen against the stub main server: the first page,
 * loading more by cursor until the server has no more, refreshing back to the first page, where a
 * tapped row leads, the retry view after a failed request, and a city switch that empties the list
 * until the new answer arrives. requests() counts the activity-list requests in the server log, so
 * the paging steps are checked by how many requests were sent.
 */
package com.britedex.icity.uicontainer.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.uicontainer.MainActivity;
import com.britedex.icity.uicontainer.web.HtmlActivitiesActivity;
import com.britedex.ui.widget.pullrefresh.PullToRefreshListView;
import com.icity.activity.R;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubserver.MainApi;

public class MainActivitiesFragmentTest extends ContentTestBase {

	@Test
	public void activitiesLoadMoreByCursorAndOpenWithLogin() throws Exception {
		MainActivity main = main();
		View view = fragment(main, MainActivitiesFragment.class).getView();
		PullToRefreshListView refresh = (PullToRefreshListView) view.findViewById(R.id.activities_list);
		ListView list = refresh.getRefreshableView();
		waitFor(() -> list.getCount() == 11); // 10 and the load-more row

		// Scrolling to count - 2, the last activity before the load-more row, asks for the next
		// page.
		scroll(list, list.getCount() - 2);
		// 13 = 12 activities plus the footer: the second page adds two, and the first of them, id
		// 311, sits at index 10.
		waitFor(() -> list.getCount() == 13);
		assertEquals("311", ((ActivityEntity) list.getItemAtPosition(10)).getId());
		scroll(list, list.getCount() - 2);
		// The third request brings nothing new; waiting for the load type to return to REFRESH
		// makes sure that answer has been handled before the next scroll.
		waitFor(() -> requests() == 3 && refresh.getLoadType() == PullToRefreshListView.LoadType.REFRESH); // answered
		scroll(list, list.getCount() - 2);
		assertEquals(3, requests()); // the cursor reached the end: no more loading
		// The failed attempt to load more leaves the list as it was.
		assertEquals(13, list.getCount());

		// A refresh reloads only the first page, so the count drops from 13 back to 11.
		refresh.refreshing();
		waitFor(() -> list.getCount() == 11);

		// No user is saved in this test: row 0 sends the tap to LoginActivity with a page of type
		// 6, while row 1 opens its activity page directly.
		tap(list, 0);
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("6", ((WebEntity) login.getParcelableExtra("parcelable")).getType());
		tap(list, 1);
		Intent page = nextStarted(main);
		assertEquals(HtmlActivitiesActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.url("/files/302.html"), ((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl());
	}

	@Test
	public void failedRequestShowsRetry() throws Exception {
		// on() returns the handler it replaces; that handler is kept so the endpoint can be
		// restored after the throwing one has made the request fail.
		MainApi.Action list = server.main().on("activity/get_activity_listw", p -> { throw new IllegalStateException("down"); });
		MainActivity main = main();
		View view = fragment(main, MainActivitiesFragment.class).getView();
		ViewGroup load = (ViewGroup) view.findViewById(R.id.load_data_view);
		// The retry control is the third child of the load view.
		View retry = load.getChildAt(2);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);

		server.main().on("activity/get_activity_listw", list);
		retry.performClick();
		ListView activities = ((PullToRefreshListView) view.findViewById(R.id.activities_list)).getRefreshableView();
		waitFor(() -> activities.getCount() == 11);
		// After a successful retry the load view is hidden and the list is shown.
		assertEquals(View.GONE, load.getVisibility());
		assertEquals(View.VISIBLE, activities.getVisibility());
	}

	@Test
	public void citySwitchEmptiesTheShownListUntilTheNewOnes() throws Exception {
		MainActivity main = main();
		ListView list = ((PullToRefreshListView) fragment(main, MainActivitiesFragment.class).getView()
				.findViewById(R.id.activities_list)).getRefreshableView();
		waitFor(() -> list.getCount() == 11);
		// The future completes on its own after 20 seconds, so the held-back request cannot block
		// the server forever if the test ends early.
		CompletableFuture<Void> answer = new CompletableFuture<Void>().completeOnTimeout(null, 20, TimeUnit.SECONDS);
		// This first on() call only captures the current handler; the next call puts in one that
		// waits for the future and then runs the captured handler.
		MainApi.Action activities = server.main().on("activity/get_activity_listw", p -> null);
		server.main().on("activity/get_activity_listw", p -> answer.thenApply(v -> activities.run(p)).join());
		main.onCityChanged(app.getCityEntity()); // as the drawer does after a city switch
		// While the server holds the new city's answer back, only the footer is left in the list.
		scroll(list, 0);
		assertEquals(1, list.getCount()); // the load-more row
		// Releasing the future lets the captured handler answer, and the list fills again with 10
		// activities and the footer.
		answer.complete(null);
		waitFor(() -> list.getCount() == 11);
	}

	private long requests() {
		// Only main-server lines for the activity-list endpoint are counted.
		return server.log().stream().filter(l -> l.startsWith("main ") && l.contains("get_activity_listw")).count();
	}
}
