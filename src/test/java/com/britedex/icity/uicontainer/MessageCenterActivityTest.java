/*
 * Checks the message center. Messages saved through DBMessage feed the unread text on the drawer
 * grid's first cell, and a broadcast of PushMessageReceiver.ACTION refreshes it. The list shows
 * the newest message first. Tapping a message marks it read in the database, and the news message
 * opens a news page for its object id. The helpers save messages a few milliseconds apart and read
 * the unread text.
 */
package com.britedex.icity.uicontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.britedex.icity.ContentTestBase;
import com.britedex.icity.adapter.NavigationItemAdapter;
import com.britedex.icity.model.database.DBMessage;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.icity.structure.push.PushMessageReceiver;
import com.britedex.icity.uicontainer.fragment.MainNavigationFragment;
import com.britedex.icity.uicontainer.fragment.MessageListFragment;
import com.britedex.icity.uicontainer.web.HtmlNewsActivity;
import com.icity.activity.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class MessageCenterActivityTest extends ContentTestBase {

	@Test
	public void unreadCountNewestMessagesAndTapMarksReadAndOpens() throws Exception {
		// Three messages, one of them marked read, so two are unread.
		PushMessageEntity news = push("1", "地铁五号线开通", "n2");
		push("0", "系统维护通知", null);
		PushMessageEntity read = push("10", "已读的消息", null);
		read.setRead(true);
		new DBMessage().update(read);
		MainActivity main = main();
		GridView grid = (GridView) fragment(main, MainNavigationFragment.class).getView().findViewById(R.id.more_grid_view);
		assertEquals("2条新消息", unread(grid));

		// a push arrives as the push receiver stores it and tells the screens
		push("6", "周末活动", "302");
		// The broadcast makes the screens reload, so the count becomes 3.
		main.sendBroadcast(new Intent(PushMessageReceiver.ACTION));
		waitFor(() -> "3条新消息".equals(unread(grid)));

		tap(grid, 0);
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, nextStarted(main)).setup().get();
		ListView list = (ListView) fragment(center, MessageListFragment.class).getView().findViewById(R.id.message_list_view);
		// All four messages are listed, read or not, newest first, in the order push saved them.
		waitFor(() -> list.getCount() == 4);
		assertEquals("周末活动", ((PushMessageEntity) list.getItemAtPosition(0)).getContent());
		assertEquals("地铁五号线开通", ((PushMessageEntity) list.getItemAtPosition(3)).getContent());

		// Row 3 is the oldest, the news message with object id n2, whose page url ends with id=n2.
		tap(list, 3);
		assertTrue(new DBMessage().findById(news.get_id()).isRead());
		Intent page = nextStarted(center);
		assertEquals(HtmlNewsActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(((WebEntity) page.getParcelableExtra("parcelable")).getContentUrl().endsWith("id=n2"));
		tap(list, 2); // a system message is only marked read
		// No activity starts for it.
		assertNull(nextStarted(center));

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		main.findViewById(R.id.toggle_slide_menu).performClick();
		// Each poll advances the main looper 20 ms and moves the drawer on: four messages, one
		// read at the start and two marked by the taps, leave one unread.
		waitFor(() -> {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
			return "1条新消息".equals(unread(grid));
		});
	}

	/**
	 * Saves a message whose title equals its content; callers later use the _id the save gives it.
	 */
	private static PushMessageEntity push(String type, String content, String objId) throws InterruptedException {
		Thread.sleep(5); // stored one after the other
		PushMessageEntity m = new PushMessageEntity();
		m.setType(type);
		m.setContent(content);
		m.setTitle(content);
		m.setObjId(objId);
		new DBMessage().save(m);
		return m;
	}

	private static String unread(GridView grid) {
		// The first cell of the drawer grid carries the unread text as its description.
		return ((NavigationItemAdapter.MoreEntity) grid.getAdapter().getItem(0)).getDescription();
	}
}
