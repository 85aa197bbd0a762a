/*
 * Posts jokes through PublishHumorActivity, started from the main screen's publish button. The
 * tests check the dialogs it shows, the joke StubServer stores, and that a pull on the main list
 * brings the new joke to the top. The main field is set by publish and read by firstListed, so
 * firstListed works only after publish, or after a test sets main itself. A message is read only
 * after Screens.answered sees the progress dialog give way.
 */
package com.lorlalix.jobs.newcontent;

import static com.lorlalix.host.Host.ok;
import static com.lorlalix.jobs.newcontent.Screens.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.lorlalix.R;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.jobs.newmain.MainListTest;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.PublishHumorActivity;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Posting a joke from the main screen's publish button. */
@RunWith(RobolectricTestRunner.class)
public class PublishHumorTest {

	/**
	 * The main screen the publish screen was opened from; firstListed reads its list.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Screens.visitor();
	}

	/**
	 * Builds a fresh main screen, keeps it in main, and clicks publish. Host.next gives the screen
	 * that click started.
	 */
	PublishHumorActivity publish() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_publish).performClick();
		return Host.next(main, PublishHumorActivity.class);
	}

	/**
	 * Sets both fields, then presses post. Refused input shows its message at once, while valid
	 * input goes to the server.
	 */
	static void fill(PublishHumorActivity a, String title, String content) {
		((EditText) a.findViewById(R.id.fatie_title)).setText(title);
		((EditText) a.findViewById(R.id.fatie_neirong)).setText(content);
		a.findViewById(R.id.details_imageview_post).performClick();
	}

	/** Pulls the main list down to refresh it, and gives the title of its first joke once the refresh is in. */
	String firstListed() {
		// The list fragment is added after setup, so it is awaited before the lookup.
		Host.await(() -> main.getSupportFragmentManager().findFragmentByTag("allHumorListFragment") != null);
		Fragment all = main.getSupportFragmentManager().findFragmentByTag("allHumorListFragment");
		ListView list = (ListView) all.getView().findViewById(R.id.xListView1);
		MainListTest.loaded(list); // a pull during the first load is not taken
		Host.pull(list);
		// Position 1 holds the first joke. The await passes once that joke is the server's newest.
		Host.await(() -> ((HumorEntity) list.getAdapter().getItem(1)).getHumorId() == StubServer.newestJoke().id);
		return ((HumorEntity) list.getAdapter().getItem(1)).getTitles();
	}

	@Test
	public void aVisitorsJokeIsPostedAndListed() {
		PublishHumorActivity a = publish();
		fill(a, "新笑话", "今天的笑话是明天的新闻。");
		Screens.answered();
		assertEquals("发帖成功", message());
		ok();
		// Confirming the success dialog finishes the publish screen.
		assertTrue(a.isFinishing());
		Store.Joke j = StubServer.newestJoke();
		assertEquals("今天的笑话是明天的新闻。", j.text);
		// A visitor's post is stored with a writer name beginning android_.
		assertTrue(j.writer.startsWith("android_"));
		assertEquals("新笑话", firstListed());
	}

	@Test
	public void aSignedInJokeCarriesUpToThreePictures() throws IOException {
		// Signs in as bob before the publish screen opens.
		Screens.signIn(Screens.list(), "bob", "bob456");
		PublishHumorActivity a = publish();
		Screens.pick(a, "101_1.jpg");
		Screens.pick(a, "105_1.jpg");
		Screens.pick(a, "110_1.jpg");
		// After three pictures, a fourth pick is refused with a message.
		a.findViewById(R.id.input_camera).performClick();
		assertEquals("最多只能上传三张图片", message());
		// the middle one deleted, its place takes another
		a.findViewById(R.id.input_photo1).performClick();
		// The dialog for input_photo1 removes that picture through its right button, which frees
		// the slot for the next pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.photoRightButton).performClick();
		Screens.pick(a, "105_1.jpg");
		fill(a, "三张图", "Three of them.");
		Screens.answered();
		assertEquals("发帖成功", message());
		Store.Joke j = StubServer.newestJoke();
		assertEquals("bob", j.writer);
		// Three pictures reach the server: two kept and one picked after the delete.
		assertEquals(3, j.images.size());
		assertEquals("三张图", firstListed());
	}

	@Test
	public void leavingWhileItPostsShowsNoAnswer() {
		// Builds the publish screen from the started intent by hand, so the test holds its
		// controller and can destroy the screen while the post runs.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_publish).performClick();
		ActivityController<PublishHumorActivity> publish = Robolectric.buildActivity(PublishHumorActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		fill(publish.get(), "走了", "发完就走。");
		publish.pause().stop().destroy();
		// the post runs on AsyncTask's serial executor: once this has run too, its answer is on the main looper
		CountDownLatch after = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
		Host.await(() -> after.getCount() == 0);
		Host.await(() -> true);
		// The post still reaches the server, even though its screen is gone.
		assertEquals("走了", StubServer.newestJoke().title);
		// Passes when no dialog is shown or the one shown is not the success message.
		assertFalse(Host.dialog() != null && "发帖成功".equals(message()));
	}

	@Test
	public void emptyFieldsAreRefused() {
		PublishHumorActivity a = publish();
		// A blank title with whitespace-only content gets one message; a title with empty content
		// gets another.
		fill(a, "", " ");
		assertEquals("请输入完整的帖子信息", message());
		fill(a, "Only a title", "");
		assertEquals("内容不能为空", message());
		// The newest joke is still the seed's 130, so neither refused attempt reached the server.
		assertEquals(130, StubServer.newestJoke().id);
	}
}
