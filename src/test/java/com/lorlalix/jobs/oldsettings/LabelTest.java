/*
 * Tests of the tag screen opened from MENU position 5, where LabelMain hosts LabelActivity as its
 * current local activity. Tapping a tag or searching for one opens LabelResultActivity, which
 * lists that tag's jokes in pages of 20 behind a "更多..." footer row. allUnderCat() tags all thirty
 * jokes 101 to 130 with 猫. As a result, the first page shows 21 rows (20 jokes plus the footer)
 * and the second shows 31; an empty third page drops the footer and leaves 30. rows() waits for
 * such a count, and tap() clicks a row by building its view from the adapter.
 */
package com.lorlalix.jobs.oldsettings;

import com.lorlalix.jobs.start.Start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.JokeMessageActivity;
import com.lorlalix.act.LabelActivity;
import com.lorlalix.act.LabelMain;
import com.lorlalix.act.LabelResultActivity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.widget.KeywordsFlow;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MENU 标签 shows the server's tags; a tag or a search lists its jokes page by page. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

	private static LabelActivity labels() {
		FrameworkActivity fw = Start.framework();
		Old.menu(fw, 5);
		LabelMain main = Host.next(fw, LabelMain.class);
		// LabelMain is only a container; the tag screen is the activity it currently hosts.
		return (LabelActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for n rows (the "更多..." footer, while there is one, counts as a row). */
	private static ListView rows(LabelResultActivity result, int n) {
		ListView list = result.findViewById(R.id.labelresult_list);
		// The list is filled asynchronously, so the test waits until it is visible and holds
		// exactly n rows.
		Host.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	/** Every joke under 猫 as well: thirty, two pages of 20. */
	private static void allUnderCat() {
		// Ids 101 to 130 inclusive are thirty jokes. The contains check keeps a joke that already
		// has 猫 from getting it twice.
		for (int id = 101; id <= 130; id++) {
			if (!StubServer.joke(id).tags.contains("猫")) {
				StubServer.joke(id).tags.add("猫");
			}
		}
	}

	private static void tap(ListView list, int position) {
		// The row view comes from the adapter because rows need not be laid out yet; the position
		// also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aTagListsItsJokesPageByPageAndARowOpensTheJoke() {
		LabelActivity labels = labels();
		// The change applies to the joke lists requested later, after a tag is tapped, not to the
		// tags already being shown.
		allUnderCat();
		KeywordsFlow flow = labels.findViewById(R.id.frameLayout1);
		// The tag views may come in any order, so the tags are compared as a set and 猫 is found by
		// its text.
		Host.await(() -> flow.getChildCount() == 5);
		Set<String> tags = new HashSet<String>();
		TextView cat = null;
		for (int i = 0; i < 5; i++) {
			TextView tag = (TextView) flow.getChildAt(i);
			tags.add(tag.getText().toString());
			cat = "猫".equals(tag.getText().toString()) ? tag : cat;
		}
		assertEquals(Set.of("猫", "dogs", "程序员", "school", "冷笑话"), tags);
		cat.performClick();
		LabelResultActivity result = Host.next(labels, LabelResultActivity.class);
		// 21 rows: the first page of 20 plus the footer.
		ListView list = rows(result, 21);
		// The newest joke comes first; it is 130, as the joke opened from row 0 shows.
		assertEquals("周末", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_contant_title)).getText());
		// Position 20 is the footer; tapping it loads page two, giving 30 jokes plus the footer,
		// 31 rows.
		tap(list, 20);
		rows(result, 31);
		assertEquals("两张图", ((TextView) list.getAdapter().getView(20, null, list).findViewById(R.id.tv_contant_title)).getText());
		tap(list, 0);
		JokeMessageActivity joke = Host.next(result, JokeMessageActivity.class);
		assertEquals(130, joke.getIntent().getIntExtra("id", 0));
		assertEquals("周末", Host.text(joke, R.id.photomessage_title));
	}

	@Test
	public void pagingGoesOnAfterLeavingAndTheEmptyLastPageKeepsTheRows() {
		LabelActivity labels = labels();
		allUnderCat();
		((EditText) labels.findViewById(R.id.label_search)).setText("猫");
		labels.findViewById(R.id.label_search_btn).performClick();
		// Built as a controller so that the result screen can be paused and resumed between pages.
		ActivityController<LabelResultActivity> result = Robolectric.buildActivity(LabelResultActivity.class,
				shadowOf(labels).getNextStartedActivity()).setup();
		tap(rows(result.get(), 21), 20);
		ListView list = rows(result.get(), 31);
		// Paging has to carry on after the screen is paused and resumed.
		result.pause().resume();
		// page 3 is empty: the footer goes and the thirty rows stay
		tap(list, 30);
		Host.await(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 30);
	}

	@Test
	public void aSearchListsThatTagAndEmptyOrUnknownOnesAreRefused() {
		LabelActivity labels = labels();
		labels.findViewById(R.id.label_search_btn).performClick();
		// An empty search is refused with a dialog before any result screen opens.
		assertEquals("请输入您要搜索的内容", Host.message(Host.dialog()));
		Host.ok();
		EditText search = labels.findViewById(R.id.label_search);
		search.setText("school");
		labels.findViewById(R.id.label_search_btn).performClick();
		// six jokes, one page: no "更多..." row
		rows(Host.next(labels, LabelResultActivity.class), 6);

		search.setText("no such tag");
		labels.findViewById(R.id.label_search_btn).performClick();
		LabelResultActivity none = Host.next(labels, LabelResultActivity.class);
		// An unknown tag does open the result screen; it then shows this dialog and closes once it
		// is confirmed.
		Host.await(() -> "没有相关信息！".equals(Host.message(Host.dialog())));
		Host.ok();
		assertTrue(none.isFinishing());
	}
}
