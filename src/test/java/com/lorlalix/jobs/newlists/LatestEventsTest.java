/*
 * Robolectric tests for the latest-events screen. Each part of a row opens the joke, its comment
 * list or a new comment, and the top-right button opens publishing. The second half checks that a
 * row's picture loads from the server and shows at once when the screen is opened again.
 */
package com.lorlalix.jobs.newlists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.host.Host;
import com.lorlalix.ui.CommentActivity;
import com.lorlalix.ui.CommentListActivity;
import com.lorlalix.ui.LatestEventsActivity;
import com.lorlalix.ui.PublishHumorActivity;
import com.lorlalix.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The latest-events list opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LatestEventsTest {

	@Before
	public void setUp() {
		Jobs.online();
	}

	/** The width of the picture the view shows (the placeholder's is 48, the server's 160). */
	private static int shown(ImageView view) {
		// A picture set as the background is measured too, so the helper works whichever way the
		// row shows its image.
		Drawable d = view.getDrawable() != null ? view.getDrawable() : view.getBackground();
		// A drawable that is not a bitmap, or no drawable at all, counts as width 0.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void theNewestJokesShowWithTheirPicturesAndTheirButtonsOpenTheirScreens() {
		LatestEventsActivity screen = Jobs.open(R.id.main_latest_events, LatestEventsActivity.class);
		XListView list = (XListView) screen.findViewById(R.id.xListView1);
		// Row 1 is joke 130, the newest joke.
		View row = Jobs.row(list, 1);
		assertEquals("周末", ((TextView) row.findViewById(R.id.latest_list_title)).getText().toString());
		row.performClick();
		assertEquals(130, Jobs.content(screen));
		row.findViewById(R.id.latest_layout).performClick();
		assertEquals(130, Jobs.started(screen, CommentListActivity.class).getIntExtra("humorid", 0));
		row.findViewById(R.id.latest_button).performClick();
		assertEquals(130, Jobs.started(screen, CommentActivity.class).getIntExtra("humorid", 0));
		screen.findViewById(R.id.top_right_button).performClick();
		Jobs.started(screen, PublishHumorActivity.class);

		// joke 122's picture is loaded, and the screen opened again takes it from the cache at once
		ImageView picture = (ImageView) Jobs.row(list, 9).findViewById(R.id.latest_list_image1);
		// Width 160 means the server's picture has replaced the 48-wide placeholder.
		Host.await(() -> shown(picture) == 160);
		list = (XListView) Jobs.open(R.id.main_latest_events, LatestEventsActivity.class).findViewById(R.id.xListView1);
		assertEquals(160, shown((ImageView) Jobs.row(list, 9).findViewById(R.id.latest_list_image1)));
	}

	@Test
	public void aJokeWithoutRepliesOffersTheFirstReply() {
		LatestEventsActivity screen = Jobs.open(R.id.main_latest_events, LatestEventsActivity.class);
		XListView list = (XListView) screen.findViewById(R.id.xListView1);
		// Row 2 is joke 129, which has no replies, so its reply area asks a question first instead
		// of opening the comment list.
		Jobs.row(list, 2).findViewById(R.id.latest_layout).performClick();
		assertEquals("立刻回复，占领一楼", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Confirming the dialog opens CommentActivity for that joke.
		Jobs.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(129, Jobs.started(screen, CommentActivity.class).getIntExtra("humorid", 0));
	}
}
