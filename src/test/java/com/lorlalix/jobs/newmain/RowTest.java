/*
 * Robolectric tests for one joke row of the all-jokes list on MainActivity, which start() loads
 * before each test. Rows are built afresh through the adapter. Each test clicks one part of a row
 * and checks the screen it starts, the dialog it shows, the stub server's count or the GIF it
 * plays.
 */
package com.lorlalix.jobs.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.db.DAOPostVote;
import com.lorlalix.dialog.ShareToDialog;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.CommentListActivity;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.droidsonroids.gif.GifDrawable;

/** A joke row of MainActivity's lists (HumorListAdapter): open, ding, comment, forward, GIF. */
@RunWith(RobolectricTestRunner.class)
public class RowTest {
	private MainActivity main;
	private ListView list;

	@Before
	public void start() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		main = MainListTest.main();
		list = MainListTest.list(main, "allHumorListFragment");
	}

	/** Row n as the list shows it (the header is row 0). */
	private View row(int n) {
		// Passing null as the convert view makes the adapter build a new row on each call, so
		// calling row(n) again shows how the row is bound now.
		return list.getAdapter().getView(n, null, list);
	}

	private Intent next(Class<?> type) {
		// getNextStartedActivity() removes the intent it returns, so a second next() sees the
		// following start.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void tapOpensTheJoke() {
		// Row 2 holds joke 129, one below the newest.
		row(2).findViewById(R.id.item_content_layout).performClick();
		assertEquals(129, ((HumorEntity) next(HumorContentActivity.class).getSerializableExtra("humor")).getHumorId());
	}

	@Test
	public void dingRaisesTheCountOnceAndIsRemembered() {
		View row = row(1);
		TextView count = (TextView) row.findViewById(R.id.dingCount);
		assertEquals("36", count.getText().toString());
		// performClick() returns true only when a click listener ran, so this true and the false
		// below show whether the ding layout still takes clicks.
		assertTrue(row.findViewById(R.id.ding_layout).performClick());
		assertEquals("37", count.getText().toString());
		Host.await(() -> StubServer.joke(130).dig == 37);
		// The vote is also stored locally through DAOPostVote, with the value 1.
		assertEquals(1, new DAOPostVote().getVote(130));
		// a second tap does nothing, and the row, shown again, keeps the vote
		assertFalse(row.findViewById(R.id.ding_layout).performClick());
		row = row(1);
		count = (TextView) row.findViewById(R.id.dingCount);
		assertEquals("37", count.getText().toString());
		// The rebuilt row keeps the count of 37, shows the clicked colour and takes no click, so
		// the vote survives rebinding.
		assertEquals(main.getResources().getColor(R.color.content_item_btn_text_color_clicked), count.getCurrentTextColor());
		assertFalse(row.findViewById(R.id.ding_layout).performClick());
		assertEquals(37, StubServer.joke(130).dig);
	}

	@Test
	public void commentOpensTheCommentList() {
		row(2).findViewById(R.id.comment_layout).performClick();
		assertEquals(129, next(CommentListActivity.class).getIntExtra("humorid", 0));
	}

	@Test
	public void forwardOpensTheShareSheet() {
		row(1).findViewById(R.id.forward_layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareToDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gifRowPlaysItsGif() {
		main.findViewById(R.id.main_catalog_pic).performClick();
		list = MainListTest.loaded(MainListTest.list(main, "picHumorListFragment"));
		// In the picture catalogue, row 6 is joke 106, the row that shows a GIF snapshot.
		assertEquals(106, MainListTest.joke(list, 6).getHumorId());
		View row = row(6);
		View snapshot = row.findViewById(R.id.image_gif_snapshot);
		View play = row.findViewById(R.id.gif_play_view);
		assertEquals(View.VISIBLE, snapshot.getVisibility());
		snapshot.performClick();
		// The play view becomes visible some time after the click, so it is awaited before the
		// snapshot is checked as hidden and the drawable as a GifDrawable.
		Host.await(() -> play.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, snapshot.getVisibility());
		assertTrue(((ImageView) play).getDrawable() instanceof GifDrawable);
	}
}
