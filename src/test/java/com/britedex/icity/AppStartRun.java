/*
 * Runs the whole app from the launcher intent against the StubServer, following each activity the
 * current one starts, up to ten screens. For each screen it saves a PNG of the window and a text
 * file of its visible texts in target/screens. Native graphics and the fixed 360x640 dp xhdpi
 * qualifiers let the decor view draw to a real bitmap at a stable size. The run passes only if the
 * last screen reached is MainActivity.
 */
package com.britedex.icity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britedex.icity.uicontainer.LaunchActivity;
import com.britedex.icity.uicontainer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The start command: launches the app against the stand-in server and writes each screen to target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartRun {
	/**
	 * A path relative to the working directory the tests run in.
	 */
	private final File dir = new File("target/screens");

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		// The server address is set as a system property before any activity is built, so the
		// app's requests go to the StubServer.
		System.setProperty("icity.server_url", server.url("/icity/port2.3.2.php"));
		dir.mkdirs();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		Activity activity = null;
		// At most ten screens; the loop also stops when a screen starts nothing.
		for (int n = 1; intent != null && n <= 10; n++) {
			// Each started intent must name its component, since the class to build is loaded from
			// it.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Cleared so the wait below decides whether another screen follows.
			intent = null;
			// 等到它启动下一个界面、结束，或时间到；主界面停 5 秒等它的数据
			long end = System.currentTimeMillis() + (cls == MainActivity.class ? 5000 : 30000);
			// Idles the main looper and polls every 50 ms until the activity starts another,
			// finishes, or the deadline passes.
			while (intent == null && !activity.isFinishing() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
				Thread.sleep(50);
			}
			// The screen is captured even when nothing followed it.
			capture(n, activity);
		}
		for (String line : server.log())
			System.out.println("[StubServer] " + line);
		server.stop();
		assertEquals(MainActivity.class, activity.getClass());
	}

	private void capture(int n, Activity activity) throws Exception {
		String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
		View decor = activity.getWindow().getDecorView();
		// Math.max(1, …) keeps the bitmap at least 1x1, since createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		List<String> texts = new ArrayList<String>();
		texts(decor, texts);
		// The texts of a showing dialog are added after the screen's own texts.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			texts(dialog.getWindow().getDecorView(), texts);
		if (ShadowToast.getTextOfLatestToast() != null)
			texts.add("toast: " + ShadowToast.getTextOfLatestToast());
		// Resetting the toasts means each screen reports only a toast shown since the last
		// capture.
		ShadowToast.reset();
		// Written as UTF-8 so the Chinese texts survive.
		PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8");
		System.out.println("[screen] " + name);
		for (String t : texts) {
			out.println(t);
			System.out.println("  " + t);
		}
		out.close();
	}

	/**
	 * Walks the view tree depth first in child order, collecting the text of each non-empty
	 * TextView; a view that is not shown is skipped along with all its children.
	 */
	private static void texts(View v, List<String> out) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}
}
