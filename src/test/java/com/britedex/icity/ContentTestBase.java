package com.britedex.icity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britedex.icity.uicontainer.MainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** The content screens' tests: the main screen reached through the start chain, its fragments and views. */
public abstract class ContentTestBase extends AppTestBase {

	/**
	 * Saves a city first; the started screen is cast to MainActivity, so the start chain must end
	 * on the main screen once a city is saved.
	 */
	protected MainActivity main() throws Exception {
		saveCity("238", "75", "成都");
		return (MainActivity) next(launch());
	}

	/** The first fragment of a type in the activity, searched through the child fragments. */
	protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		return find(a.getSupportFragmentManager(), type);
	}

	/**
	 * Depth-first: a fragment is checked before its children, and the first match in list order
	 * wins. The list may hold null slots, which are skipped.
	 */
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null)
			for (Fragment f : fragments) {
				if (f == null) continue;
				if (type.isInstance(f)) return type.cast(f);
				T child = find(f.getChildFragmentManager(), type);
				if (child != null) return child;
			}
		return null;
	}

	/** Clicks row i of a list or grid as a tap would. */
	protected static void tap(AdapterView<?> list, int i) {
		// A null convertView builds a new row, and the row's own id is passed, so listeners get
		// the same arguments as a real tap.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** Pulls the view down far and lets go, as a pull to refresh. */
	protected static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			// All events share the down time t and x = 20; y goes 5, 100, 900, a drag of 895
			// pixels down, then it lets go at 900.
			MotionEvent ev = MotionEvent.obtain(t, t, e[0], 20, e[1], 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** Scrolls the list to a row as a fling would, after laying out what changed. */
	protected static void scroll(ListView list, int position) {
		// Idling before lets pending layout run so the selection lands on laid-out rows; idling
		// after runs the scroll's posted work.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		list.setSelection(position);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/** The next activity started from a (not built), or null. */
	protected static Intent nextStarted(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
