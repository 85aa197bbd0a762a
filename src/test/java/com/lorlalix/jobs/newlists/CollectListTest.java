/*
 * Checks the favourites screen against a LocalCollect that holds jokes 101 to 103, stored through
 * LocalObjectFactory before the screen opens. A row opens its content, and a long press shows only
 * a delete dialog. The positive button removes one joke, while the negative one empties the list.
 * The screen is reopened from the same main screen after each change, so each open shows what the
 * previous one stored.
 */
package com.lorlalix.jobs.newlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.lorlalix.R;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.CollectListActivity;
import com.lorlalix.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The favourites opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CollectListTest {

	/** Opens the favourites from the main screen. */
	private static CollectListActivity open(MainActivity main) {
		// main_collect starts the favourites screen; Host.next gives it.
		main.findViewById(R.id.main_collect).performClick();
		return Host.next(main, CollectListActivity.class);
	}

	/** The jokes the list shows, in order. */
	private static String ids(ListView list) {
		// Skips the first and last adapter positions and joins the joke ids with spaces. An empty
		// list gives an empty string.
		String s = "";
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			s += " " + ((HumorEntity) list.getAdapter().getItem(i)).getHumorId();
		}
		return s.trim();
	}

	/** Long-presses the row, which shows the dialog alone, and presses the dialog's button. */
	private static void delete(ListView list, int position, int button) {
		Jobs.longPress(list, position);
		// The long press must start no activity, only the dialog.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
		Jobs.press(button);
	}

	@Test
	public void theCollectedJokesAreListedOpenTheirContentAndAreDeletedOneByOneOrAll() {
		Jobs.online();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LocalCollect collect = new LocalCollect();
		LocalObjectFactory factory = LocalObjectFactory.getInstance(main, collect);
		for (int id : new int[] { 101, 102, 103 }) {
			HumorEntity joke = new HumorEntity();
			joke.setHumorId(id);
			joke.setTitles(StubServer.joke(id).title);
			collect.addItem(joke);
		}
		// storeObject runs before the screen opens, so the screen reads the three jokes.
		factory.storeObject();

		CollectListActivity screen = open(main);
		ListView list = (ListView) screen.findViewById(R.id.xListView_collect);
		assertEquals("101 102 103", ids(list));
		// Position 2 is joke 102, so its content is started for 102.
		list.performItemClick(Jobs.row(list, 2), 2, 2);
		assertEquals(102, Jobs.content(screen));
		// The positive button on row 1 removes joke 101.
		delete(list, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("102 103", ids(list));

		list = (ListView) open(main).findViewById(R.id.xListView_collect);
		assertEquals("102 103", ids(list));
		// The negative button on a reopened list empties it.
		delete(list, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", ids(list));

		// A third open of the now empty favourites shows the empty view.
		assertEquals(View.VISIBLE, open(main).findViewById(R.id.view_loading_null).getVisibility());
	}
}
