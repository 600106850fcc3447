package com.britedex.icity.uicontainer.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import com.britedex.icity.AppTestBase;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Web pages against the stand-in server, with user u100 and a plain screen to start pages from.
 * The WebView loads nothing here: a page is seen by the URLs it loads, and the page side of the
 * "icityJs" bridge is played by the test.
 */
public abstract class WebTestBase extends AppTestBase {
	/**
	 * This is a plain activity that pages are started from.
	 */
	protected Activity host;
	/** The thread of the page's bridge calls, with its looper as in a WebView. */
	private HandlerThread bridgeThread;

	@Before
	public void userAndHost() {
		// The saved user is why every page URL ends with userId=u100.
		app.saveUser(new Gson().fromJson(server.main().user("u100"), UserEntity.class));
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopBridge() {
		// The bridge thread is quit so it does not outlive the test.
		if (bridgeThread != null) bridgeThread.quit();
	}

	protected static WebEntity entity(String id, String title, String url) {
		WebEntity e = new WebEntity();
		e.setId(id);
		e.setTitle(title);
		e.setContentUrl(url);
		return e;
	}

	/** The page that from started, once it has loaded its first URL. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T page(Activity from) throws Exception {
		// The first URL may load after the activity starts, so this waits for it.
		final T p = (T) next(from);
		waitFor(() -> web(p).getLastLoadedUrl() != null);
		return p;
	}

	protected static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.web_view));
	}

	/** Calls the bridge as the page does, on the bridge thread, then runs what it posted to the UI thread: the URLs loaded in turn. */
	@SuppressWarnings("unchecked")
	protected <J> List<String> js(Activity page, Consumer<J> call) throws Throwable {
		// J must be the class registered as icityJs, or the cast fails when call runs.
		final J bridge = (J) web(page).getJavascriptInterface("icityJs");
		final Throwable[] error = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// The thread is created once per test and reused by later calls.
		if (bridgeThread == null) (bridgeThread = new HandlerThread("JavaBridge")).start();
		new Handler(bridgeThread.getLooper()).post(() -> {
			try {
				call.accept(bridge);
			} catch (Throwable e) {
				// The error is kept and rethrown on the test thread so the test fails on it.
				error[0] = e;
			}
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		if (error[0] != null) throw error[0];
		List<String> loaded = new ArrayList<String>();
		String last = web(page).getLastLoadedUrl();
		// Main looper tasks run one at a time so that every URL loaded in between is recorded, not
		// only the last.
		for (ShadowLooper looper = shadowOf(Looper.getMainLooper()); !looper.isIdle(); ) {
			looper.runOneTask();
			String url = web(page).getLastLoadedUrl();
			if (url != last) loaded.add(last = url); // each load is a new string, also of equal text
		}
		return loaded;
	}
}
