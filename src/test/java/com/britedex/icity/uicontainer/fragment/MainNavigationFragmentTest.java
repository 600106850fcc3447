/*
 * With user u100 saved, checks the navigation drawer: the user fields in its header, the current
 * city and weather, a six-item grid whose descriptions come from the server, where each tapped
 * item leads, a daily check-in that adds points and is refused the second time, and the weather
 * page. text() reads a TextView under a root view, and item() reads the grid entry the adapter
 * holds at an index.
 */
package com.britedex.icity.uicontainer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.adapter.NavigationItemAdapter;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.CouponsActivity;
import com.britedex.icity.uicontainer.IntegralWebViewActivity;
import com.britedex.icity.uicontainer.MainActivity;
import com.britedex.icity.uicontainer.OrderCenterActivity;
import com.britedex.icity.uicontainer.WeatherActivity;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.google.gson.Gson;
import com.icity.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainNavigationFragmentTest extends ContentTestBase {

	@Test
	public void headerWeatherItemsAndCheckIn() throws Exception {
		// The user is saved before main() so the drawer header shows u100's name and sex.
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		MainActivity main = main();
		View drawer = fragment(main, MainNavigationFragment.class).getView();
		assertEquals("张三", text(drawer, R.id.name));
		assertEquals("男", text(drawer, R.id.sex));
		assertEquals("当前城市 - 成都", text(drawer, R.id.address));
		waitFor(() -> "25℃".equals(text(drawer, R.id.temperature)));
		assertEquals("多云", text(drawer, R.id.weather));

		GridView grid = (GridView) drawer.findViewById(R.id.more_grid_view);
		// The grid is filled only after the server answers, with six entries.
		waitFor(() -> grid.getCount() == 6);
		// counted by the server from the user's own orders and coupons
		assertEquals("11个待付款", item(grid, 1).getDescription());
		assertEquals("11张可用", item(grid, 2).getDescription());
		assertEquals("20积分", item(grid, 3).getDescription());
		assertEquals(main.getString(R.string.text_check_in), item(grid, 4).getTitle());
		// Items 1 to 3 and 5 are tapped for where they lead; item 4, the check-in, is tested
		// below.
		tap(grid, 1);
		assertEquals(OrderCenterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		tap(grid, 2);
		assertEquals(CouponsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		tap(grid, 3);
		Intent mall = nextStarted(main);
		assertEquals(IntegralWebViewActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals(server.url("/files/mall.html"), ((WebEntity) mall.getParcelableExtra("parcelable")).getContentUrl());
		tap(grid, 5);
		assertEquals(WebViewActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		// The check-in row is built from the adapter and clicked through the grid; its icon is
		// disabled at once, before the server answers.
		View checkIn = grid.getAdapter().getView(4, null, grid);
		grid.performItemClick(checkIn, 4, 4);
		assertFalse(checkIn.findViewById(com.britedex.ui.R.id.icon).isEnabled());
		// The check-in raises u100's points on the server from 20 to 25.
		waitFor(() -> "25".equals(server.main().user("u100").get("integral").getAsString()));
		// the drawer opens again: its items come back from the server with the check-in
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Opening the drawer again reloads the grid from the server, which now reports the
		// check-in as done.
		main.findViewById(R.id.toggle_slide_menu).performClick();
		waitFor(() -> frame(layout) && main.getString(R.string.text_check_in_finish).equals(item(grid, 4).getTitle()));
		assertEquals("连续签到1天", item(grid, 4).getDescription());
		// a second check-in today is refused: the drawer stays
		grid.performItemClick(checkIn, 4, 4);
		// Waits up to 5000 ms for the server to log the second check-in report with the entry the
		// test expects.
		assertTrue(server.awaitLog("user/report 0", 5000));
		// One second of real time lets the app handle that answer before the weather area is
		// tapped.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);

		drawer.findViewById(R.id.layout_weather).performClick();
		// The weather page shows the same weather as the drawer, with the city name as its
		// heading.
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, nextStarted(main)).setup().get();
		waitFor(() -> "25℃".equals(text(weather.getWindow().getDecorView(), R.id.temperature)));
		assertEquals("多云", text(weather.getWindow().getDecorView(), R.id.weather));
		assertEquals("成都", text(weather.getWindow().getDecorView(), R.id.head_title));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static NavigationItemAdapter.MoreEntity item(GridView grid, int i) {
		return (NavigationItemAdapter.MoreEntity) grid.getAdapter().getItem(i);
	}
}
