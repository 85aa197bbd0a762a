/*
 * Robolectric tests for the tag screen reached from the main screen's label entry, and for the
 * joke list it opens. The helpers chain in a fixed order: tag() waits for the tag cloud and clicks
 * a tag, list() picks up the LabelListActivity that click started and waits for its adapter, and
 * popup() long-presses a row and returns the popup it shows. Each test opens the tag screen
 * through Jobs.open, so every count it reads depends on the stub server's tagged jokes.
 */
package com.lorlalix.jobs.newlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.dialog.ShareDialog;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.CommentActivity;
import com.lorlalix.ui.LabelActivity;
import com.lorlalix.ui.LabelListActivity;
import com.lorlalix.widget.KeywordsFlow;
import com.lorlalix.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tag screen opened from the main screen, and the list of a tag's jokes it opens. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

	@Before
	public void setUp() {
		Jobs.online();
	}

	/** Clicks the tag once the server's tags show on the tag screen; the list it opens. */
	private static XListView tag(LabelActivity label, String name) {
		KeywordsFlow flow = (KeywordsFlow) label.findViewById(R.id.frameLayout1);
		// The wait expects exactly five tags in the cloud; with any other tag count on the stub
		// server the condition never becomes true.
		Host.await(() -> flow.getChildCount() == 5);
		// Every child whose text equals name is clicked; when none matches, nothing is clicked and
		// no list screen is started.
		for (int i = 0; i < flow.getChildCount(); i++) {
			TextView t = (TextView) flow.getChildAt(i);
			if (t.getText().toString().equals(name)) {
				t.performClick();
			}
		}
		return list(label);
	}

	/** The joke list the tag screen opened, once it shows. */
	private static XListView list(LabelActivity label) {
		XListView list = (XListView) Host.next(label, LabelListActivity.class).findViewById(R.id.xLabelListView1);
		// getAdapter() can be null right after the list screen starts, so this wait guards every
		// later getCount() and getItem().
		Host.await(() -> list.getAdapter() != null);
		return list;
	}

	/** Long-presses the row at the list position, which shows the popup alone; the popup's view. */
	private static View popup(XListView list, int position) {
		Jobs.longPress(list, position);
		// getNextStartedActivity() is null only if the long-press started no screen, so the popup
		// is its only visible effect.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theServersTagsShowAndATagOrATypedWordOpensItsJokes() {
		LabelActivity label = Jobs.open(R.id.main_label, LabelActivity.class);
		XListView list = tag(label, "猫");
		// 6 cat jokes, newest first, between the header and the footer
		assertEquals(8, list.getAdapter().getCount());
		// Row 0 is the header, so item 1 is the newest cat joke, 128.
		assertEquals(128, ((HumorEntity) list.getAdapter().getItem(1)).getHumorId());

		((EditText) label.findViewById(R.id.label_search)).setText("冷笑话");
		label.findViewById(R.id.label_search_btn).performClick();
		list = list(label);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals(126, ((HumorEntity) list.getAdapter().getItem(1)).getHumorId());
	}

	@Test
	public void aBlankWordIsRefused() {
		LabelActivity label = Jobs.open(R.id.main_label, LabelActivity.class);
		((EditText) label.findViewById(R.id.label_search)).setText("  ");
		label.findViewById(R.id.label_search_btn).performClick();
		assertEquals("请输入您要搜索的内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(label).getNextStartedActivity());
	}

	@Test
	public void theJokesComePageByPageAndARowOpensItsContent() {
		// ten more cat jokes: two pages
		for (int id = 102; id <= 112; id++) {
			// Ids 102 to 112 with 106 skipped tag ten more jokes, so the tag holds 16 in all.
			if (id != 106) {
				StubServer.joke(id).tags.add("猫");
			}
		}
		XListView list = tag(Jobs.open(R.id.main_label, LabelActivity.class), "猫");
		// 12 rows are the header, a first page of ten jokes and the footer.
		assertEquals(12, list.getAdapter().getCount());
		Jobs.more(list);
		// 18 rows are the header, all 16 jokes and the footer, so the second page brought the
		// remaining six.
		Host.await(() -> list.getAdapter().getCount() == 18);
		// on the last page the footer goes
		Jobs.more(list);
		// The third request adds no joke: the count drops from 18 to 17 only because the footer is
		// removed, which leaves row 16 as the last joke.
		Host.await(() -> list.getAdapter().getCount() == 17);
		assertEquals(101, ((HumorEntity) list.getAdapter().getItem(16)).getHumorId());

		list.performItemClick(Jobs.row(list, 1), 1, 1);
		assertEquals(128, Jobs.content((Activity) list.getContext()));
	}

	@Test
	public void theLongPressPopupDigsCollectsCommentsCopiesAndShares() {
		XListView list = tag(Jobs.open(R.id.main_label, LabelActivity.class), "猫");
		LabelListActivity screen = (LabelListActivity) list.getContext();
		View pop = popup(list, 1);
		pop.findViewById(R.id.dighumor).performClick();
		assertEquals("19", ((TextView) pop.findViewById(R.id.dignum)).getText().toString());
		// The popup's count changes at once, but the stub server's count changes later, so it is
		// awaited.
		Host.await(() -> StubServer.joke(128).dig == 19);
		// a joke is dug once
		popup(list, 1).findViewById(R.id.dighumor).performClick();
		assertEquals("您已经顶过该帖", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refused second dig leaves the server's count at 19.
		assertEquals(19, StubServer.joke(128).dig);

		pop = popup(list, 1);
		pop.findViewById(R.id.collecthumor).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A fresh popup shows the collected state, so its label now offers to undo the collection.
		pop = popup(list, 1);
		assertEquals("取消收藏", ((TextView) pop.findViewById(R.id.collect_show)).getText().toString());
		pop.findViewById(R.id.collecthumor).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		popup(list, 1).findViewById(R.id.commenthumor).performClick();
		// The extra carries the id of the long-pressed joke.
		assertEquals(128, Jobs.started(screen, CommentActivity.class).getIntExtra("humorid", 0));

		popup(list, 1).findViewById(R.id.copyhumor).performClick();
		ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("猫和键盘   猫最喜欢睡在最热的东西上：我的笔记本。", clip.getText().toString());

		popup(list, 1).findViewById(R.id.sharehumor).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
