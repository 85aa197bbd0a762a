package com.lorlalix.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.BaseActivity;
import com.lorlalix.act.JokeActivity;
import com.lorlalix.act.JokeOneContentActivity;
import com.lorlalix.act.PhotoActivity;
import com.lorlalix.act.WordJokeActivity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The joke, photo and text-joke tabs list the server's jokes page by page. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	private static void opensDetail(FrameworkActivity fw, int jokeId) {
		Intent detail = shadowOf(fw).getNextStartedActivity();
		assertEquals(JokeOneContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(jokeId, detail.getIntExtra("id", 0));
	}

	@Test
	public void jokeTabListsItsThreeOrdersPageByPageAndRefreshes() {
		FrameworkActivity fw = Start.framework();
		Activity jokes = Start.tab(fw);
		assertTrue(jokes instanceof JokeActivity);
		// 最好笑 (key 111): most liked first
		ListView list = Start.rows(jokes, R.id.zuihaoxiaojokelist, 10);
		assertEquals("海为什么是咸的", Start.text(list, 1, R.id.tv_contant_title));
		assertEquals("(44)", Start.text(list, 1, R.id.tv_contant_haoxiao));
		// "更多..." tapped offline loads nothing, and the next tap still asks for page 2
		Host.network(-1);
		Start.tap(list, 11);
		Host.network(ConnectivityManager.TYPE_WIFI);
		Start.tap(list, 11);
		Start.rows(jokes, R.id.zuihaoxiaojokelist, 20);
		assertEquals("The fish", Start.text(list, 11, R.id.tv_contant_title));
		// a pull shows page 1 again, and "更多..." goes on with page 2
		Host.pull(list);
		Start.rows(jokes, R.id.zuihaoxiaojokelist, 10);
		Start.tap(list, 11);
		Start.rows(jokes, R.id.zuihaoxiaojokelist, 20);
		assertEquals("The fish", Start.text(list, 11, R.id.tv_contant_title));
		// 最热闹 (key 113): most commented first
		jokes.findViewById(R.id.tv_zuirenao).performClick();
		assertEquals("程序员买包子", Start.text(Start.rows(jokes, R.id.zuirenaojokelist, 10), 1, R.id.tv_contant_title));
		// this list has a "更多..." footer of its own: laid out and tapped, it loads this list's page 2
		ListView hot = Start.rows(jokes, R.id.zuirenaojokelist, 10);
		Host.await(() -> hot.getChildCount() > 0);
		Start.tap(hot, 11);
		assertEquals("正在加载...", Start.text(hot, 11, R.id.footloadmore));
		Start.rows(jokes, R.id.zuirenaojokelist, 20);
		// 最新鲜 (key 112): newest first; a pull reloads it from the server
		jokes.findViewById(R.id.tv_zuixinxian).performClick();
		ListView newest = Start.rows(jokes, R.id.zuixinxianjokelist, 10);
		assertEquals("周末", Start.text(newest, 1, R.id.tv_contant_title));
		StubServer.joke(130).title = "周末加班";
		Host.pull(newest);
		Host.await(() -> Start.text(newest, 1, R.id.tv_contant_title).equals("周末加班"));
		Start.tap(newest, 1);
		opensDetail(fw, 130);
	}

	@Test
	public void photoTabListsThePicturesPageByPageAndARowOpensItsDetail() {
		FrameworkActivity fw = Start.framework();
		// three more jokes with a picture make eleven: a second page of one
		for (int id : new int[] { 102, 103, 104 }) {
			StubServer.joke(id).images.add("101_1.jpg");
		}
		fw.findViewById(R.id.main_tab_photo).performClick();
		Activity photos = Start.tab(fw);
		assertTrue(photos instanceof PhotoActivity);
		ViewGroup body = (ViewGroup) photos.findViewById(R.id.list_layout);
		ListView list = (ListView) body.getChildAt(0);
		Host.await(() -> body.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 12);
		assertEquals("海为什么是咸的", Start.text(list, 1, R.id.photo_title));
		assertEquals("(44)", Start.text(list, 1, R.id.photo_dingtie));
		Start.tap(list, 11);
		Host.await(() -> list.getAdapter().getCount() == 13);
		assertEquals("Homework", Start.text(list, 11, R.id.photo_title));
		// past the last page the reply is empty: the list stays as it is
		List<Integer> replies = new ArrayList<Integer>();
		BaseActivity screen = (BaseActivity) photos;
		screen.getController().setCommandListener((id, data) -> {
			replies.add(id);
			screen.execute(id, data);
		});
		Start.tap(list, 12);
		Host.await(() -> replies.size() == 1);
		assertEquals(13, list.getAdapter().getCount());
		// a pull shows page 1 again, and "更多..." goes on with page 2
		Host.pull(list);
		Host.await(() -> list.getAdapter().getCount() == 12);
		Start.tap(list, 11);
		Host.await(() -> list.getAdapter().getCount() == 13);
		assertEquals("Homework", Start.text(list, 11, R.id.photo_title));
		Start.tap(list, 2);
		opensDetail(fw, 118);
	}

	@Test
	public void textJokeTabListsTextJokesPageByPage() {
		FrameworkActivity fw = Start.framework();
		fw.findViewById(R.id.main_tab_label).performClick();
		Activity words = Start.tab(fw);
		assertTrue(words instanceof WordJokeActivity);
		ListView list = Start.rows(words, R.id.wordjokelist, 10);
		assertEquals("海为什么是咸的", Start.text(list, 1, R.id.tv_contant_title));
		Host.network(-1);
		Start.tap(list, 11);
		Host.network(ConnectivityManager.TYPE_WIFI);
		Start.tap(list, 11);
		Start.rows(words, R.id.wordjokelist, 20);
		Start.tap(list, 21);
		Start.rows(words, R.id.wordjokelist, 22);
		assertEquals("Skeleton", Start.text(list, 17, R.id.tv_contant_title));
		// a pull shows page 1 again, and "更多..." goes on with page 2
		Host.pull(list);
		Start.rows(words, R.id.wordjokelist, 10);
		Start.tap(list, 11);
		Start.rows(words, R.id.wordjokelist, 20);
		assertEquals("Skeleton", Start.text(list, 17, R.id.tv_contant_title));
		Start.tap(list, 1);
		opensDetail(fw, 104);
	}
}
