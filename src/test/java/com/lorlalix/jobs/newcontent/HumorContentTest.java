/*
 * Drives the joke content screen under Robolectric. Each test opens a joke through Screens.open,
 * which starts HumorContentActivity as the lists do and waits for it to show. It then clicks the
 * screen's controls and checks its views, the intents it starts, and the jokes and comments
 * StubServer holds. Server-side changes arrive after the click, so those checks go through
 * Host.await rather than a plain assert.
 */
package com.lorlalix.jobs.newcontent;

import static com.lorlalix.host.Host.ok;
import static com.lorlalix.jobs.newcontent.Screens.message;
import static com.lorlalix.jobs.newcontent.Screens.open;
import static com.lorlalix.jobs.newcontent.Screens.popup;
import static com.lorlalix.jobs.newcontent.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorlalix.R;
import com.lorlalix.db.DAOPostVote;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.CommentActivity;
import com.lorlalix.ui.CommentListActivity;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.ScaleActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

/** The joke's content screen, opened as the lists open it. */
@RunWith(RobolectricTestRunner.class)
public class HumorContentTest {

	/**
	 * Runs before each test, so every test starts from the server's seed data, Wi-Fi and no
	 * signed-in user.
	 */
	@Before
	public void setUp() {
		Screens.visitor();
	}

	/** The block'th text or picture block of the joke. */
	static View block(Activity a, int block) {
		// The children of image_layout are the joke's blocks in order: the tests use 0 for the
		// text block and 1 for the first picture.
		return ((ViewGroup) a.findViewById(R.id.image_layout)).getChildAt(block);
	}

	/**
	 * Scans the server's comments of joke for the id comment and gives its dig count. If no
	 * comment matches it gives -1, so an await on it stays false instead of throwing.
	 */
	static int dig(int joke, int comment) {
		for (Store.Comment c : StubServer.comments(joke)) {
			if (c.id == comment) {
				return c.dig;
			}
		}
		return -1;
	}

	@Test
	public void showsTheJokeItsTopRepliesAndRelatedJokes() {
		// Joke 102 has 12 comments, a top reply and five related jokes.
		HumorContentActivity a = open(102);
		assertEquals("程序员买包子", text(a, R.id.humor_title));
		assertEquals("老婆说：买一斤包子，如果看到卖西瓜的，就买一个。\n程序员买回来一个包子。",
				text(block(a, 0), R.id.photomessage_content));
		assertEquals("12", text(a, R.id.commentCount));
		assertEquals("Classic.", text(a, R.id.repliesContentTv1));
		ListView related = (ListView) a.findViewById(R.id.relationList);
		assertEquals(5, related.getAdapter().getCount());
		// Clicks the first related row with a freshly built view. The next content screen's title
		// loads later, hence the await.
		related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
		HumorContentActivity next = Host.next(a, HumorContentActivity.class);
		Host.await(() -> text(next, R.id.humor_title).equals("周末"));
	}

	@Test
	public void dingAndCaiCountOnce() {
		// The screen counts change at once; the server's dig is only awaited, and step is read
		// after that.
		HumorContentActivity a = open(104);
		a.findViewById(R.id.ding_layout).performClick();
		a.findViewById(R.id.cai_layout).performClick();
		// Ding, cai, then ding again: only one vote is kept, and DAOPostVote stores it locally as
		// 1.
		a.findViewById(R.id.ding_layout).performClick();
		assertEquals("45", text(a, R.id.dingCount));
		assertEquals("3", text(a, R.id.caiCount));
		Host.await(() -> StubServer.joke(104).dig == 45);
		assertEquals(3, StubServer.joke(104).step);
		assertEquals(1, new DAOPostVote().getVote(104));

		// A first vote of cai on joke 105 changes both the screen count and the server's step to
		// 2.
		HumorContentActivity b = open(105);
		b.findViewById(R.id.cai_layout).performClick();
		assertEquals("2", text(b, R.id.caiCount));
		Host.await(() -> StubServer.joke(105).step == 2);
	}

	@Test
	public void aTopReplysPopupFiresOrQuotesIt() {
		// The first top reply of joke 102 is comment 2. The first fire raises its dig to 13; a
		// second fire only shows a message.
		HumorContentActivity a = open(102);
		a.findViewById(R.id.god_replies_layout1).performClick();
		popup().getContentView().findViewById(R.id.firehumor).performClick();
		// The dig is changed on the server after the click, so it is awaited.
		Host.await(() -> dig(102, 2) == 13);
		a.findViewById(R.id.god_replies_layout1).performClick();
		popup().getContentView().findViewById(R.id.firehumor).performClick();
		assertEquals("您已经点亮过该帖", message());
		a.findViewById(R.id.god_replies_layout1).performClick();
		popup().getContentView().findViewById(R.id.commenthumor).performClick();
		// getNextStartedActivity takes the intent off the queue, so it must follow the quote click
		// with no other start in between.
		Intent quote = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals(102, quote.getIntExtra("humorid", 0));
		assertEquals(2, quote.getIntExtra("referid", 0));
	}

	@Test
	public void theCommentCountOpensTheCommentsOrOffersTheFirstReply() {
		// Joke 102's comment count opens CommentListActivity for 102.
		HumorContentActivity a = open(102);
		a.findViewById(R.id.comment_layout).performClick();
		assertEquals(102, Host.next(a, CommentListActivity.class).getIntent().getIntExtra("humorid", 0));

		HumorContentActivity b = open(103);
		// For joke 103 the go-comment button first shows a dialog. Only after Host.ok confirms it
		// is CommentActivity started for 103.
		b.findViewById(R.id.details_imageview_gocommentlist).performClick();
		assertEquals("立刻回复，占领一楼", message());
		ok();
		assertEquals(103, Host.next(b, CommentActivity.class).getIntent().getIntExtra("humorid", 0));
	}

	@Test
	public void aPictureOpensZoomAndItsButtonSavesIt() {
		// Tapping the first picture of joke 101 opens ScaleActivity with the picture's server
		// path.
		HumorContentActivity a = open(101);
		View picture = block(a, 1);
		picture.findViewById(R.id.photomessage_photo).performClick();
		assertEquals(Store.PIC + "101_1.jpg", Host.next(a, ScaleActivity.class).getIntent().getStringExtra("path"));
		// The download button shows only once the picture has loaded, so the save waits for it.
		Host.await(() -> picture.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE);
		picture.findViewById(R.id.btnDownload).performClick();
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "101_1.jpg");
		// A missing file has length 0, so a positive length shows the picture was written to the
		// public Pictures directory.
		assertTrue(saved.length() > 0);
		assertEquals("保存图片成功,请在SD卡pengfu目录下查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGifPlaysOnTap() {
		// Joke 106's first picture block holds a GIF. Its snapshot is tapped only after the
		// download button shows.
		HumorContentActivity a = open(106);
		View gif = block(a, 1);
		Host.await(() -> gif.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE);
		gif.findViewById(R.id.image_gif_snapshot).performClick();
		ImageView player = (ImageView) gif.findViewById(R.id.gif_play_view);
		// The tap swaps the snapshot for gif_play_view, whose drawable becomes a GifDrawable only
		// later.
		Host.await(() -> player.getDrawable() instanceof GifDrawable);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.GONE, gif.findViewById(R.id.image_gif_snapshot).getVisibility());
	}
}
