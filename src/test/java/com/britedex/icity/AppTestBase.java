package com.britedex.icity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.database.ICityDBManager;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.sdk.map.MapUtils;
import com.britedex.icity.uicontainer.LaunchActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The app against the stand-in server, started in this JVM for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected ContextApplication app;
	protected final List<Intent> started = new ArrayList<Intent>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// Set before the application is used, so every request goes to this server.
		System.setProperty("icity.server_url", server.url("/icity/port2.3.2.php"));
		app = (ContextApplication) RuntimeEnvironment.getApplication();
		// the location client and the database are kept statically, as for one process; each test is a new one
		Field client = MapUtils.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		// Nulled so that no test sees a client or database from an earlier one.
		client.set(null, null);
		Field db = ICityDBManager.class.getDeclaredField("mSqliteDB");
		db.setAccessible(true);
		db.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds: answers come on a worker thread, then on the UI thread. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked first, so it returns without idling when it already holds. It
		// polls every 20 ms for up to 15 s.
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			ShadowLooper.idleMainLooper();
		}
	}

	/** One animation frame of the drawer: the host draws no frames, which would run its scroll. */
	protected static boolean frame(DrawerLayout drawer) {
		// The looper moves 20 ms, then computeScroll moves the drawer one step. It returns true so
		// it can come first in a waitFor condition.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		drawer.computeScroll();
		return true;
	}

	/** LaunchActivity as the launcher starts it. */
	protected LaunchActivity launch() {
		// The same intent the launcher sends, with its action and category.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (LaunchActivity) Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
	}

	/** Waits for the activity that a starts (other intents it sends go to started), and builds it from its intent. */
	protected Activity next(final Activity a) throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(() -> {
			// Drains every started intent. Those without a component go to started, and the first
			// with one is taken and not added there.
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; started.add(i))
				if (i.getComponent() != null) return (intent[0] = i) != null;
			return false;
		});
		return Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class),
				intent[0]).setup().get();
	}

	protected void saveCity(String regionId, String baiduCityId, String name) {
		CityEntity city = new CityEntity();
		city.setRegionId(regionId);
		city.setBaiduCityId(baiduCityId);
		city.setCityName(name);
		app.saveCity(city);
	}
}
