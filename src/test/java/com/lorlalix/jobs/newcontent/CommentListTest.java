/*
 * Tests a joke's comment list. comments() opens it from the content screen and waits for page one.
 * rows() gives the comments without the list's header and footer. CommentTest reuses these
 * helpers. The tests cover paging by the footer, a pull that starts again from page one, the row
 * popup's light and quote actions, and a joke with no comments that goes straight to the compose
 * screen.
 */
package com.lorlalix.jobs.newcontent;

import static com.lorlalix.jobs.newcontent.Screens.message;
import static com.lorlalix.jobs.newcontent.Screens.open;
import static com.lorlalix.jobs.newcontent.Screens.popup;
import static com.lorlalix.jobs.newcontent.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.host.Host;
import com.lorlalix.ui.CommentActivity;
import com.lorlalix.ui.CommentListActivity;
import com.lorlalix.ui.HumorContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A joke's comments, page by page, opened from its comment count. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	@Before
	public void setUp() {
		Screens.visitor();
	}

	/** Opens the comments of joke id from its content screen and waits for the first page. */
	static CommentListActivity comments(int id) {
		HumorContentActivity content = open(id);
		content.findViewById(R.id.comment_layout).performClick();
		CommentListActivity a = Host.next(content, CommentListActivity.class);
		// The list wraps its adapter in a HeaderViewListAdapter once it has header or footer rows.
		// Until that wrapper exists and holds comment rows, rows() would fail or see nothing.
		Host.await(() -> list(a).getAdapter() instanceof HeaderViewListAdapter && rows(a).getCount() > 0);
		return a;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xListView1);
	}

	static ListAdapter rows(Activity a) {
		// The wrapped adapter holds only comments, so its index 0 is the first comment and not the
		// header.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	@Test
	public void showsTheCommentsPageByPageWithTheirQuotes() {
		CommentListActivity a = comments(102);
		assertEquals(10, rows(a).getCount());
		View third = rows(a).getView(2, null, list(a));
		assertEquals("我就是这样的", text(third, R.id.repliesContentTv));
		assertEquals("引用1楼 alice", text(third, R.id.comment_refer_title));
		assertEquals("哈哈，太真实了", text(third, R.id.comment_refer_body));
		ListView list = list(a);
		// The wrapped adapter's last position is the footer row, and its first child carries the
		// click that loads the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		// Page one held 10 comments, so a total of 12 means the second page brought 2 more.
		Host.await(() -> rows(a).getCount() == 12);
		assertEquals("Indeed.", text(rows(a).getView(11, null, list), R.id.repliesContentTv));
		// a pull shows page 1 again, and the footer goes on with page 2
		Host.pull(list);
		// The refresh replaces both pages with page one, so the count drops back to 10.
		Host.await(() -> rows(a).getCount() == 10);
		footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		Host.await(() -> rows(a).getCount() == 12);
	}

	@Test
	public void aCommentsPopupFiresOrQuotesIt() {
		CommentListActivity a = comments(102);
		ListView list = list(a);
		// Row index 1 is list position 2, because the header takes position 0. The comment there
		// has id 2, which the quote below carries as its referid.
		list.performItemClick(rows(a).getView(1, null, list), 2, 1);
		popup().getContentView().findViewById(R.id.firehumor).performClick();
		// The light reaches the server on a background thread, so the test waits for the stored
		// count to change.
		Host.await(() -> HumorContentTest.dig(102, 2) == 13);
		list.performItemClick(rows(a).getView(1, null, list), 2, 1);
		popup().getContentView().findViewById(R.id.firehumor).performClick();
		// A second light on the same comment is refused locally with this message.
		assertEquals("您已经点亮过该帖", message());
		list.performItemClick(rows(a).getView(1, null, list), 2, 1);
		popup().getContentView().findViewById(R.id.commenthumor).performClick();
		CommentActivity quote = Host.next(a, CommentActivity.class);
		assertEquals(102, quote.getIntent().getIntExtra("humorid", 0));
		assertEquals(2, quote.getIntent().getIntExtra("referid", 0));
		CommentTest.post(quote, "同意");
		// The quoted reply is stored on the server with refer set to the quoted comment's id.
		assertEquals(2, CommentTest.last(102).refer);
	}

	@Test
	public void withNoCommentsItOpensTheComposeScreen() {
		Activity list = Screens.list();
		ActivityJumpControl.getInstance(list).gotoCommentList(103);
		CommentListActivity a = Host.next(list, CommentListActivity.class);
		// With no comments on joke 103, the list screen finishes itself and starts the compose
		// screen instead.
		Host.await(() -> a.isFinishing());
		assertEquals(103, Host.next(a, CommentActivity.class).getIntent().getIntExtra("humorid", 0));
	}
}
