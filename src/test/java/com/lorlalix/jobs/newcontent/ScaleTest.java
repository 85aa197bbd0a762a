/*
 * Checks the full-screen picture view. zoom opens joke 101, taps its first picture and waits until
 * ScaleActivity's PhotoView has a drawable; the tests then send hand-timed taps or press save. The
 * main looper is advanced with idleFor, so the view's gesture detector sees either a double tap or
 * a single tap.
 */
package com.lorlalix.jobs.newcontent;

import static com.lorlalix.jobs.newcontent.Screens.message;
import static com.lorlalix.jobs.newcontent.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlalix.R;
import com.lorlalix.host.Host;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.ScaleActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

/** A joke's picture full screen, opened by a tap on it in the content screen. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

	@Before
	public void setUp() {
		Screens.visitor();
	}

	/**
	 * The picture loads after the screen opens. Waiting for the drawable makes sure zoom and save
	 * act on a loaded picture.
	 */
	static ScaleActivity zoom() {
		HumorContentActivity content = open(101);
		((ViewGroup) content.findViewById(R.id.image_layout)).getChildAt(1).findViewById(R.id.photomessage_photo)
				.performClick();
		ScaleActivity a = Host.next(content, ScaleActivity.class);
		Host.await(() -> ((PhotoView) a.findViewById(R.id.scaleView)).getDrawable() != null);
		return a;
	}

	/** Taps the view at its centre at time t. */
	static void tap(View v, long t) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// DOWN and UP share the down time t, and UP comes 50 ms later, so each pair is one
			// short tap at the view's centre.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action,
					v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
	}

	@Test
	public void aDoubleTapZoomsAndATapCloses() {
		ScaleActivity a = zoom();
		PhotoView photo = (PhotoView) a.findViewById(R.id.scaleView);
		long t = SystemClock.uptimeMillis();
		tap(photo, t);
		// The second tap comes 150 ms after the first, inside the double-tap window. Idling 500 ms
		// lets the zoom settle past 1.5.
		tap(photo, t + 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(photo.getScale() > 1.5f);
		assertFalse(a.isFinishing());
		// A lone tap, followed by 500 ms of idle past the double-tap timeout, counts as a single
		// tap, which finishes the screen.
		tap(photo, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveKeepsThePicture() {
		ScaleActivity a = zoom();
		// Save writes 101_1.jpg into the public Pictures directory and shows a dialog message.
		a.findViewById(R.id.btnDownload).performClick();
		assertEquals("保存图片成功,请在SD卡pengfu目录下查看", message());
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "101_1.jpg")
				.length() > 0);
	}
}
