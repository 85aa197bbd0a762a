/*
 * Tests JokeOneContentActivity built with the intent a list row sends (Screens.fromList), and the
 * screens it leads to. The joke's text and picture appear as blocks in the comment list's header,
 * which the Screens helpers read. The tests cover comment paging by dragging, votes that a second
 * screen for the same joke still refuses, posting and refusing comments, the zoomable picture
 * screen with comment, share and save, and the GIF dialog. Host.server and Host.network run before
 * each test, and loaded content is waited for with Host.await.
 */
package com.lorlalix.jobs.olddetail;

import static com.lorlalix.host.Host.text;
import static com.lorlalix.host.Host.dialog;
import static com.lorlalix.jobs.olddetail.Screens.blockText;
import static com.lorlalix.jobs.olddetail.Screens.blocks;
import static com.lorlalix.jobs.olddetail.Screens.comments;
import static com.lorlalix.jobs.olddetail.Screens.dialogMessage;
import static com.lorlalix.jobs.olddetail.Screens.fromList;
import static com.lorlalix.jobs.olddetail.Screens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorlalix.R;
import com.lorlalix.act.CommentActivity;
import com.lorlalix.act.JokeOneContentActivity;
import com.lorlalix.act.ShareBtnActivity;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ScaleActivity;
import com.lorlalix.stubserver.StubServer;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** act/JokeOneContentActivity, opened from the joke lists, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class JokeDetailTest {

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Builds and sets up the screen directly instead of clicking a list row, using the extras that
	 * row would send.
	 */
	static JokeOneContentActivity open(int id) {
		return Robolectric.buildActivity(JokeOneContentActivity.class, fromList(id)).setup().get();
	}

	static ListView list(JokeOneContentActivity a) {
		return a.findViewById(R.id.commentlist);
	}

	/** Opens the joke and waits for its picture. */
	static ListView loaded(JokeOneContentActivity a) {
		// The header must hold two blocks, text then picture, and the picture's background must
		// have become a bitmap.
		ListView list = list(a);
		Host.await(() -> blocks(list).getChildCount() == 2 && picture(list, 1).getBackground() instanceof BitmapDrawable);
		return list;
	}

	@Test
	public void showsJokeWithItsPictureAndComments() {
		JokeOneContentActivity a = open(101);
		ListView list = loaded(a);
		Host.await(() -> comments(list).size() == 2);
		assertEquals("My cat walked over the keyboard.\nNow my code compiles.", blockText(list, 0));
		assertEquals("alice", text(a, R.id.photocontent_writer));
		assertEquals("12", text(a, R.id.photocontent_tv_ding));
		assertEquals(Arrays.asList("My cat does that too.", "猫才是程序员"), comments(list));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextCommentPage() {
		ListView list = list(open(102));
		// Joke 102 first shows ten comments; each retry drags the list up once until the next page
		// brings the total to twelve, whose last entry is at index 11.
		Host.await(() -> comments(list).size() == 10);
		Host.await(() -> {
			Screens.drag(list);
			return comments(list).size() == 12;
		});
		assertEquals("Indeed.", comments(list).get(11));
	}

	@Test
	public void votesCountOnceADayPerJoke() {
		JokeOneContentActivity a = open(101);
		// Waiting for the loaded count first means the click acts on the value from the server
		// rather than the initial one.
		Host.await(() -> "12".equals(text(a, R.id.photocontent_tv_ding)));
		a.findViewById(R.id.photocontent_btn_ding).performClick();
		// The shown count rises at once on click, while the server's dig for 101 is awaited
		// separately.
		assertEquals("13", text(a, R.id.photocontent_tv_ding));
		Host.await(() -> StubServer.joke(101).dig == 13);
		// kept in SQLite: a new screen for the same joke refuses the next vote
		JokeOneContentActivity b = open(101);
		Host.await(() -> "13".equals(text(b, R.id.photocontent_tv_ding)));
		// A second vote on the same joke, here with the other button, is refused with the
		// already-voted dialog and leaves the shown count at 1.
		b.findViewById(R.id.photocontent_btn_cai).performClick();
		assertEquals("您已经顶过该帖", dialogMessage());
		assertEquals("1", text(b, R.id.photocontent_tv_cai));
		// a down-vote on another joke
		JokeOneContentActivity c = open(103);
		Host.await(() -> "0".equals(text(c, R.id.photocontent_tv_cai)));
		c.findViewById(R.id.photocontent_btn_cai).performClick();
		assertEquals("1", text(c, R.id.photocontent_tv_cai));
		Host.await(() -> StubServer.joke(103).step == 1);
		// Only 103's step changes; its dig stays 5 and 101's step stays 1, so each vote touches
		// one joke and one counter.
		assertEquals(5, StubServer.joke(103).dig);
		assertEquals(1, StubServer.joke(101).step);
	}

	@Test
	public void postedCommentShowsInTheList() {
		JokeOneContentActivity a = open(101);
		ListView list = list(a);
		Host.await(() -> comments(list).size() == 2);
		a.findViewById(R.id.photoContent_pinglun).performClick();
		CommentActivity c = Host.next(a, CommentActivity.class);
		((EditText) c.findViewById(R.id.pinglun)).setText("笑死 me & you");
		// After the result dialog is confirmed and CommentActivity finishes, the refresh button
		// must bring the new comment in as the third, with its Chinese text and ampersand
		// unchanged.
		c.findViewById(R.id.pinglun_fabu_btn).performClick();
		Host.await(() -> "评论成功！".equals(dialogMessage()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(c::isFinishing);
		a.findViewById(R.id.photoContent_refresh_btn).performClick();
		Host.await(() -> comments(list).size() == 3);
		assertEquals("笑死 me & you", comments(list).get(2));
	}

	@Test
	public void emptyCommentIsRefused() {
		JokeOneContentActivity a = open(101);
		a.findViewById(R.id.photoContent_pinglun).performClick();
		CommentActivity c = Host.next(a, CommentActivity.class);
		// Publishing with the field left empty shows the failure dialog, and the server still
		// holds only joke 101's two comments.
		c.findViewById(R.id.pinglun_fabu_btn).performClick();
		Host.await(() -> "o(︶︿︶)o 唉，失败了！".equals(dialogMessage()));
		assertEquals(2, StubServer.comments(101).size());
	}

	@Test
	public void tappedPictureOpensZoomableWithCommentShareAndSave() {
		JokeOneContentActivity a = open(101);
		picture(loaded(a), 1).performClick();
		ScaleActivity s = Host.next(a, ScaleActivity.class);
		assertNotNull(((ImageView) s.findViewById(R.id.scaleView)).getDrawable());
		s.findViewById(R.id.commentButton).performClick();
		// The comment screen must receive the joke's id, 101, and the share screen its title.
		assertEquals(101, Host.next(s, CommentActivity.class).getIntent().getIntExtra("id", 0));
		s.findViewById(R.id.shareButton).performClick();
		assertEquals("Cat on the keyboard", text(Host.next(s, ShareBtnActivity.class), R.id.share_ed));
		File saved = new File("/sdcard/lorlalix_download/101_1.jp.jpg");
		// Deleting the file first means that its existence afterwards can only come from this
		// download.
		saved.delete();
		s.findViewById(R.id.downloadButton).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.exists());
	}

	@Test
	public void playPictureOpensTheGifDialog() {
		// For joke 106 a click on the picture shows a dialog instead of opening a screen; its
		// WebView appears after the click, hence the wait, and the HTML it loads must point at the
		// joke's GIF.
		JokeOneContentActivity a = open(106);
		ListView list = list(a);
		Host.await(() -> blocks(list).getChildCount() == 2);
		picture(list, 1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Host.await(() -> d.findViewById(R.id.web_content) != null);
		WebView web = d.findViewById(R.id.web_content);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src='http://img.jokes.example/img/106.gif'"));
	}
}
