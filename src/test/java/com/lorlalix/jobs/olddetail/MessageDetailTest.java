/*
 * Tests the other detail screens, each opened with an intent built the way its caller builds it.
 * JokeMessageActivity is opened from a label result or a push notice, and back handling depends on
 * which. PhotoMessageActivity is checked for its picture, comments and votes, including a
 * signed-in user's vote. JokeContentScrollActivity is checked paging through a list of jokes
 * fetched with NetApi. Expected values come from StubServer's jokes and are reached with
 * Host.await after loading.
 */
package com.lorlalix.jobs.olddetail;

import static com.lorlalix.host.Host.text;
import static com.lorlalix.jobs.olddetail.Screens.blockText;
import static com.lorlalix.jobs.olddetail.Screens.blocks;
import static com.lorlalix.jobs.olddetail.Screens.comments;
import static com.lorlalix.jobs.olddetail.Screens.dialogMessage;
import static com.lorlalix.jobs.olddetail.Screens.fromLabel;
import static com.lorlalix.jobs.olddetail.Screens.fromNotice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.JokeContentActivity;
import com.lorlalix.act.JokeContentScrollActivity;
import com.lorlalix.act.JokeMessageActivity;
import com.lorlalix.act.PhotoMessageActivity;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.host.Host;
import com.lorlalix.model.JokeModel;
import com.lorlalix.net.NetApi;
import com.lorlalix.stubserver.StubServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other detail screens: JokeMessageActivity, PhotoMessageActivity and JokeContentScrollActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Builds and sets up the message screen with the given intent, so fromLabel or fromNotice
	 * decides which path is tested.
	 */
	static JokeMessageActivity open(Intent intent) {
		return Robolectric.buildActivity(JokeMessageActivity.class, intent).setup().get();
	}

	@Test
	public void labelResultOpensJokeWithCommentsAndVotes() {
		JokeMessageActivity a = open(fromLabel(102));
		ListView list = a.findViewById(R.id.commentlist);
		// Both the vote count and the first ten comments must arrive before the screen is read.
		Host.await(() -> "30".equals(text(a, R.id.photomessage_tv_ding)) && comments(list).size() == 10);
		assertEquals("老婆说：买一斤包子，如果看到卖西瓜的，就买一个。\n程序员买回来一个包子。", blockText(list, 0));
		assertEquals("小明", text(a, R.id.photomessage_writer));
		a.findViewById(R.id.photomessage_btn_ding).performClick();
		assertEquals("31", text(a, R.id.photomessage_tv_ding));
		Host.await(() -> StubServer.joke(102).dig == 31);
		a.findViewById(R.id.photomessage_btn_cai).performClick();
		// After the up-vote, the down-vote is refused with the same already-voted dialog the
		// one-content screen shows.
		assertEquals("您已经顶过该帖", dialogMessage());
	}

	@Test
	public void closingReturnsToFrameworkOnlyFromANotice() {
		JokeMessageActivity notice = open(fromNotice(104));
		Host.await(() -> "44".equals(text(notice, R.id.photomessage_tv_ding)));
		// Back on a screen opened from a notice starts FrameworkActivity and finishes; the same
		// joke opened from a label finishes on its close button without starting anything.
		notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(FrameworkActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		assertTrue(notice.isFinishing());
		JokeMessageActivity label = open(fromLabel(104));
		label.findViewById(R.id.photomessage_quxiao_btn).performClick();
		assertNull(shadowOf(label).getNextStartedActivity());
		assertTrue(label.isFinishing());
	}

	@Test
	public void photoDetailShowsPictureCommentsAndVotes() {
		// nothing in the program starts it; it reads "photoid" and "title"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoMessageActivity.class)
				.putExtra("photoid", 101).putExtra("title", "Cat on the keyboard");
		PhotoMessageActivity a = Robolectric.buildActivity(PhotoMessageActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.commentlist);
		// Ready once the header holds the text and picture blocks, both comments have loaded and
		// the picture's background is a bitmap.
		Host.await(() -> blocks(list).getChildCount() == 2 && comments(list).size() == 2
				&& blocks(list).getChildAt(1).findViewById(R.id.photomessage_photo).getBackground() instanceof BitmapDrawable);
		assertEquals("alice", text(a, R.id.photomessage_writer));
		assertEquals("12", text(a, R.id.photomessage_tv_ding));
		a.findViewById(R.id.photomessage_btn_cai).performClick();
		// Joke 101 starts with a step of 1 here, so the down-vote shows 2 and the server's value
		// must reach 2.
		assertEquals("2", text(a, R.id.photomessage_tv_cai));
		Host.await(() -> StubServer.joke(101).step == 2);
	}

	@Test
	public void aSignedInUsersPhotoVoteIsTheirs() throws Exception {
		// Alice is logged in through UserBusiness before the screen opens, so the vote is sent for
		// her.
		new UserBusiness(RuntimeEnvironment.getApplication()).login("alice", "alice123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoMessageActivity.class)
				.putExtra("photoid", 101).putExtra("title", "Cat on the keyboard");
		PhotoMessageActivity a = Robolectric.buildActivity(PhotoMessageActivity.class, intent).setup().get();
		Host.await(() -> "12".equals(text(a, R.id.photomessage_tv_ding)));
		a.findViewById(R.id.photomessage_btn_ding).performClick();
		Host.await(() -> StubServer.joke(101).dig == 13);
		// now among the jokes alice (1001) liked
		assertEquals(101, new NetApi(RuntimeEnvironment.getApplication()).getContreJokes("key=122&", 1, 1001).get(0).getHumorId());
	}

	@Test
	public void scrollPagesThroughTheListsJokes() throws Exception {
		// A first page of jokes from NetApi is passed as the list, with position 1 and page 2, the
		// extras the scroll screen reads.
		ArrayList<JokeModel> jokes = new NetApi(RuntimeEnvironment.getApplication()).getJokes("key=112&", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeContentScrollActivity.class)
				.putExtra("list", jokes).putExtra("position", 1).putExtra("page", 2);
		JokeContentScrollActivity a = Robolectric.buildActivity(JokeContentScrollActivity.class, intent).setup().get();
		ViewPager pager = a.findViewById(R.id.viewpagerLayout);
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Each pager page is an embedded JokeContentActivity held by the local activity manager;
		// the one shown at position 1 is looked up by the id joke12.
		JokeContentActivity page = (JokeContentActivity) a.getLocalActivityManager().getActivity("joke12");
		int dig = StubServer.joke(jokes.get(1).getHumorId()).dig;
		Host.await(() -> String.valueOf(dig).equals(text(page, R.id.photocontent_tv_ding)));
		assertEquals(jokes.get(1).getTitles(), text(page, R.id.photocontent_title));
		// Moving to the last of the ten pages must show the end-of-page dialog.
		pager.setCurrentItem(9);
		assertEquals("您已浏览完第一页全部内容，返回列表可浏览更多笑话！", dialogMessage());
	}
}
