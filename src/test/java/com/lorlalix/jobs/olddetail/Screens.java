/*
 * Shared by the detail tests: builders for the intents that a list row, a label result row and a
 * push notice send, each filled from a StubServer joke, and readers for a detail screen's header
 * blocks, its visible comments and its dialog message. drag sends a slow finger drag so a list can
 * reach its end and load more.
 */
package com.lorlalix.jobs.olddetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.host.Host;
import com.lorlalix.act.JokeMessageActivity;
import com.lorlalix.act.JokeOneContentActivity;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the detail tests share: the intents the callers build, and reading a detail screen. */
final class Screens {

	private Screens() {
	}

	/**
	 * Every builder starts from this id and title pair and then adds the extras of its own caller.
	 */
	private static Intent intent(Class<?> type, Store.Joke j) {
		Context app = RuntimeEnvironment.getApplication();
		return new Intent(app, type).putExtra("id", j.id).putExtra("title", j.title);
	}

	/** act/JokeActivity's row click (a picture joke sends no summary). */
	static Intent fromList(int id) {
		Store.Joke j = StubServer.joke(id);
		// summe carries the joke text only when the joke has no images; a picture joke sends an
		// empty string.
		return intent(JokeOneContentActivity.class, j).putExtra("writer", j.writer).putExtra("showtime", j.time)
				.putExtra("summe", j.images.isEmpty() ? j.text : "").putExtra("isshow", true);
	}

	/** act/LabelResultActivity's row click. */
	static Intent fromLabel(int id) {
		Store.Joke j = StubServer.joke(id);
		return intent(JokeMessageActivity.class, j).putExtra("writer", j.writer).putExtra("showtime", j.time);
	}

	/** The notification of act/PushService. */
	static Intent fromNotice(int id) {
		Store.Joke j = StubServer.joke(id);
		// A notice sends an empty writer, showtime and url, the text as summe and is_notice set to
		// 1, along with the new-task flag that a start from outside an activity needs.
		return intent(JokeMessageActivity.class, j).putExtra("writer", "").putExtra("showtime", "")
				.putExtra("url", "").putExtra("summe", j.text).putExtra("is_notice", "1")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** The comments the list shows (placeholder rows are hidden). */
	static List<String> comments(ListView list) {
		// Unwrapping the header adapter makes index 0 the first comment row; each row is built
		// with no recycled view and kept only if its content text is visible.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			TextView t = rows.getView(i, null, list).findViewById(R.id.tv_comment_content);
			if (t.getVisibility() == View.VISIBLE) {
				shown.add(t.getText().toString());
			}
		}
		return shown;
	}

	/** The joke's text and picture blocks in the list header. */
	static LinearLayout blocks(ListView list) {
		// Position 0 of the full adapter is the header, whose image_layout holds one child per
		// block: text at 0 and the picture at 1 in these tests.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.image_layout);
	}

	static View picture(ListView list, int block) {
		return blocks(list).getChildAt(block).findViewById(R.id.photomessage_photo);
	}

	static String blockText(ListView list, int block) {
		return ((TextView) blocks(list).getChildAt(block).findViewById(R.id.photomessage_content)).getText().toString();
	}

	static String dialogMessage() {
		AlertDialog d = Host.dialog();
		// Returns null when Host.dialog finds none, so await conditions can compare the result
		// without a null check of their own.
		return d == null ? null : Host.message(d);
	}

	/** A finger drag from the bottom of the list to its top, slow at the end (no fling). */
	static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Starts 5 px above the bottom at mid-width and moves in ten 100 ms steps of a tenth of
		// (height - 10), ending 5 px below the top; for an 800 px list, step 1 is at y = 795 - 79
		// = 716 and step 10 at 5.
		float x = list.getWidth() / 2f, y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y = list.getHeight() - 5 - (list.getHeight() - 10) * i / 10f;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// A last move and the lift at the same point, one and two seconds after the final step,
		// leave no velocity, so the list settles instead of flinging.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y, 0));
	}
}
