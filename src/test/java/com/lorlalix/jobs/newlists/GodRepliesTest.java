/*
 * Tests the god-replies screen opened from the main screen's button. It checks paging through the
 * footer, reloading by pull, opening a row's content and the publish button. It also checks
 * recovery after a failed offline load, by a tap on the fail view or by a pull. Host.network(-1)
 * makes the first load fail, and switching to mobile before the retry lets it load.
 */
package com.lorlalix.jobs.newlists;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.entity.GodRepliesEntity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.GodRepliesActivity;
import com.lorlalix.ui.PublishHumorActivity;
import com.lorlalix.widget.XListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The god-replies list opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class GodRepliesTest {

	@Before
	public void setUp() {
		Jobs.online();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theJokesWithTheirBestRepliesComePageByPageAndARowOpensItsContent() {
		// joke 102's replies spread over eight more jokes: 13 jokes with replies, two pages
		List<Store.Comment> replies = StubServer.comments(102);
		// Moves comments 3 to 10 of joke 102 onto eight other jokes in the server data before the
		// screen opens.
		int[] to = { 103, 104, 105, 107, 108, 109, 110, 111 };
		for (int i = 0; i < to.length; i++) {
			replies.get(i + 3).jokeId = to[i];
		}
		GodRepliesActivity screen = Jobs.open(R.id.main_god_replies, GodRepliesActivity.class);
		XListView list = (XListView) screen.findViewById(R.id.xListView1);
		View row = Jobs.row(list, 1);
		assertEquals("周五晚上上线的代码，周末一定会想你。", text(row, R.id.god_list_intro));
		assertEquals("小明", text(row, R.id.repliesNameTv1));
		assertEquals("周一见", text(row, R.id.repliesContentTv1));
		// Page 1 gives 12 adapter items, and "more" adds three more.
		assertEquals(12, list.getAdapter().getCount());
		Jobs.more(list);
		Host.await(() -> list.getAdapter().getCount() == 15);
		// a pull shows page 1 again, and "查看更多" goes on with page 2
		Host.pull(list);
		Host.await(() -> list.getAdapter().getCount() == 12);
		Jobs.more(list);
		Host.await(() -> list.getAdapter().getCount() == 15);
		// After the second page, item 13 is joke 101.
		assertEquals(101, ((GodRepliesEntity) list.getAdapter().getItem(13)).grHid);

		// Row 1 opens the content of joke 130.
		Jobs.row(list, 1).performClick();
		assertEquals(130, Jobs.content(screen));
		// The top-right button starts PublishHumorActivity.
		screen.findViewById(R.id.top_right_button).performClick();
		Jobs.started(screen, PublishHumorActivity.class);
	}

	@Test
	public void offlineTheFailViewShowsAndATapRetries() {
		Host.network(-1);
		GodRepliesActivity screen = Jobs.open(R.id.main_god_replies, GodRepliesActivity.class);
		View fail = screen.findViewById(R.id.view_load_fail);
		Host.await(() -> fail.getVisibility() == View.VISIBLE);
		Host.network(ConnectivityManager.TYPE_MOBILE);
		fail.performClick();
		XListView list = (XListView) screen.findViewById(R.id.xListView1);
		Host.await(() -> list.getAdapter() != null && fail.getVisibility() == View.GONE);
		// With the seed data unchanged, the one page gives 7 adapter items.
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void offlineAPullLoadsItToo() {
		Host.network(-1);
		GodRepliesActivity screen = Jobs.open(R.id.main_god_replies, GodRepliesActivity.class);
		View fail = screen.findViewById(R.id.view_load_fail);
		Host.await(() -> fail.getVisibility() == View.VISIBLE);
		Host.network(ConnectivityManager.TYPE_MOBILE);
		XListView list = (XListView) screen.findViewById(R.id.xListView1);
		Host.pull(list);
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
	}
}
