/*
 * Drives the services screen under Robolectric against the stub server. The first test holds the
 * server's services answer on a latch, so the list can be checked with stored data alone before
 * the server data replaces it. It then taps an app marked new. The second test makes the services
 * call fail on two screens and records the lastTime parameter each request carries.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.model.database.DBBase;
import com.britedex.icity.model.entity.MoreAppsEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.fragment.MainHomeFragment;
import com.britedex.icity.uicontainer.web.HtmlServerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class AppServerActivityTest extends ContentTestBase {

	@Test
	public void storedServicesThenServerOnesAndTapClearsNewMark() throws Exception {
		// Saves the server's u100 record as the app user before the main screen is built.
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		MainActivity main = main();
		// Tapping the last cell of this home grid starts the activity whose intent builds the
		// services screen below.
		GridView apps = (GridView) fragment(main, MainHomeFragment.class).getView().findViewById(R.id.app_grid_view);
		// Adds a group to region 238's services on the server, so the server answer holds more
		// groups than the stored one.
		server.main().store.services.getAsJsonArray("238").add(JsonParser.parseString(
				"{'title':'出行','apps':[{'appId':'a5','name':'打车','shortUrl':'x','isBind':'0','newState':'0'}]}"));
		// The handler blocks the server's thread on this latch, so the screen can be asserted
		// while its request is still pending.
		CountDownLatch answer = new CountDownLatch(1);
		server.main().on("apps/getAllAppsListRe", p -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Once released, it answers with the services of the regionId the app sent.
			return server.main().store.services.get(p.get("regionId"));
		});
		tap(apps, apps.getCount() - 1);
		Intent intent = nextStarted(main);
		Activity services = Robolectric.buildActivity(AppServerActivity.class, intent).setup().get();
		ListView list = (ListView) services.findViewById(android.R.id.list);
		// Runs the posted main-looper tasks so the stored data is in the list before the count is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		answer.countDown();
		// The count reaching 2 shows the server answer has replaced the single stored group.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View group = list.getAdapter().getView(0, null, list);
		assertEquals("生活服务", ((TextView) group.findViewById(com.britedex.ui.R.id.title)).getText().toString());

		GridView grid = (GridView) group.findViewById(R.id.grid_view);
		// The second app of the first group is flagged new with "1".
		MoreAppsEntity water = (MoreAppsEntity) grid.getAdapter().getItem(1);
		assertEquals("1", water.getNewState());
		tap(grid, 1);
		// Reads the row back by its _id, so the check sees what the tap wrote to the database and
		// not the entity in memory.
		assertEquals("0", DBBase.getSqliteDB().findById(water.get_id(), MoreAppsEntity.class).getNewState());
		intent = nextStarted(services);
		assertEquals(HtmlServerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("水电缴费", ((WebEntity) intent.getParcelableExtra("parcelable")).getTitle());
	}

	@Test
	public void failedServicesAreAskedForAgainSinceTheSameTime() throws Exception {
		saveCity("238", "75", "成都");
		List<String> since = new ArrayList<String>();
		// Records the lastTime the app sends and then throws, so every request fails.
		server.main().on("apps/getAllAppsListRe", p -> { since.add(p.get("lastTime")); throw new IllegalStateException("down"); });
		Robolectric.buildActivity(AppServerActivity.class).setup();
		waitFor(() -> since.size() == 1);
		// A second screen, opened after the first request failed, asks again.
		Robolectric.buildActivity(AppServerActivity.class).setup();
		waitFor(() -> since.size() == 2);
		// Both requests send "0", so a failed request leaves the time to ask from unchanged.
		assertEquals("[0, 0]", since.toString());
	}
}
