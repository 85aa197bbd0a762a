package com.lorlalix.jobs.newcontent;

import static com.lorlalix.host.Host.ok;
import static com.lorlalix.jobs.newcontent.Screens.message;
import static com.lorlalix.jobs.newcontent.Screens.open;
import static com.lorlalix.jobs.newcontent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lorlalix.R;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.CommentActivity;
import com.lorlalix.ui.CommentListActivity;
import com.lorlalix.ui.HumorContentActivity;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Writing a reply to a joke, from the reply bar of its content screen. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		Screens.visitor();
	}

	static CommentActivity compose(int id) {
		HumorContentActivity content = open(id);
		content.findViewById(R.id.humor_content_footer).performClick();
		return Host.next(content, CommentActivity.class);
	}

	/** Types text and posts it; waits for the server's answer. */
	static void post(CommentActivity a, String text) {
		((EditText) a.findViewById(R.id.fatie_neirong)).setText(text);
		a.findViewById(R.id.details_imageview_post).performClick();
		// Sending goes through the app's own thread, so the result dialog only shows after this
		// wait.
		Screens.answered();
	}

	static Store.Comment last(int joke) {
		List<Store.Comment> all = StubServer.comments(joke);
		return all.get(all.size() - 1);
	}

	/** The rows of the joke's comment list. */
	static View listed(int joke, int row) {
		CommentListActivity list = CommentListTest.comments(joke);
		return CommentListTest.rows(list).getView(row, null, CommentListTest.list(list));
	}

	@Test
	public void aVisitorsReplyIsPostedAndListed() {
		CommentActivity a = compose(101);
		post(a, "我也笑了");
		assertEquals("回帖成功", message());
		ok();
		// Tapping OK on the success dialog closes the reply screen.
		assertTrue(a.isFinishing());
		assertEquals("我也笑了", last(101).text);
		// A visitor's reply is stored with user id 0.
		assertEquals(0, last(101).userId);
		// Joke 101 starts with two comments, as the empty-reply test checks. The new reply is
		// therefore the third, at row index 2.
		assertEquals("我也笑了", text(listed(101, 2), R.id.repliesContentTv));
	}

	@Test
	public void aSignedInReplyCarriesThePictureFromTheToolBar() throws IOException {
		Screens.signIn(Screens.list(), "alice", "alice123");
		CommentActivity a = compose(101);
		// The picture tool bar shows only for a signed-in user, which this sign-in makes possible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_tool_bar_post).getVisibility());
		Screens.pick(a, "105_1.jpg");
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_photo).getVisibility());
		post(a, "see the picture");
		assertEquals("回帖成功", message());
		assertEquals("alice", last(101).writer);
		assertNotNull(last(101).image);
		// The stored image makes the listed row show its picture view.
		assertEquals(View.VISIBLE, listed(101, 2).findViewById(R.id.comment_listitem_image).getVisibility());
	}

	@Test
	public void anEmptyReplyIsRefusedAndAFailedOneShowsWhy() {
		CommentActivity a = compose(101);
		((EditText) a.findViewById(R.id.fatie_neirong)).setText("   ");
		a.findViewById(R.id.details_imageview_post).performClick();
		// A reply of only spaces is refused before any request.
		assertEquals("评论内容不能为空", message());
		// The server still holds the two seed comments, so nothing was sent.
		assertEquals(2, StubServer.comments(101).size());
		// the joke is gone from the server meanwhile: the server's reason is shown
		StubServer.joke(101).id = 0;
		// The refused reply left the same screen open, so it posts again from there.
		post(a, "我也笑了");
		assertEquals("回帖失败！失败原因: 笑话不存在", message());
	}
}
