/*
 * Opens the search page from the drawer's search area, runs keyword searches against the stub
 * content server, and checks the results, the page a result opens, and the search history. The
 * history has to list the newest keyword first, move a repeated keyword to the top instead of
 * adding it twice, and still be there in a new SearchActivity built from the same intent. search()
 * types a keyword and presses the button; key() reads one history entry's keyword.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.icity.model.entity.SearchHistoryEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.fragment.MainNavigationFragment;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.icity.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends ContentTestBase {

	@Test
	public void keywordsSearchResultsOpenAndHistoryIsKeptWithoutDuplicates() throws Exception {
		MainActivity main = main();
		fragment(main, MainNavigationFragment.class).getView().findViewById(R.id.layout_search).performClick();
		Intent intent = nextStarted(main);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView results = (ListView) search.findViewById(R.id.search_data);
		ListView history = (ListView) search.findViewById(R.id.search_history);

		search("火锅", search);
		// The stub content has two news items for this keyword, in this order.
		waitFor(() -> results.getCount() == 2);
		assertEquals("火锅节下周开幕", ((NewsEntity) results.getItemAtPosition(0)).getTitle());
		assertEquals("十大火锅店评选", ((NewsEntity) results.getItemAtPosition(1)).getTitle());
		// Tapping the second result opens its news page, whose url ends with its id n21.
		results.getAdapter().getView(1, null, results).performClick();
		Intent page = nextStarted(search);
		assertEquals(HtmlNewsActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl().endsWith("id=n21"));

		search("地铁", search);
		waitFor(() -> results.getCount() == 1);
		search("火锅", search);
		waitFor(() -> results.getCount() == 2);
		// Three searches but two entries: the repeated keyword moved to the top, and the other one
		// moved down to index 1.
		assertEquals(2, history.getCount());
		assertEquals("火锅", key(history, 0));
		assertEquals("地铁", key(history, 1));

		// Tapping a history entry fills the search box with its keyword and searches again, which
		// moves that keyword back to index 0.
		tap(history, 1); // a keyword of the history searches again
		assertEquals("地铁", ((EditText) search.findViewById(R.id.search_edit)).getText().toString());
		waitFor(() -> results.getCount() == 1);
		assertEquals("地铁", key(history, 0));

		// A new activity from the same intent sees both keywords, so the history lives outside the
		// activity instance.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.search_history);
		assertEquals(2, kept.getCount());
		assertEquals("火锅", key(kept, 1));
	}

	private static void search(String key, SearchActivity search) throws InterruptedException {
		Thread.sleep(5); // each search at its own time
		((EditText) search.findViewById(R.id.search_edit)).setText(key);
		search.findViewById(R.id.search_btn).performClick();
	}

	private static String key(ListView history, int i) {
		return ((SearchHistoryEntity) history.getItemAtPosition(i)).getKey();
	}
}
