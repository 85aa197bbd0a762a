package com.lorlalix.jobs.newlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

/** What this area's tests share: opening a screen from the main screen, and reading what a screen asked for next. */
final class Jobs {

	private Jobs() {
	}

	/** Starts the stand-in server with its seed data and reports Wi-Fi. */
	static void online() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
	}

	/** Opens the main screen and clicks its control, which must start type. */
	static <T extends Activity> T open(int control, Class<T> type) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(control).performClick();
		return Host.next(main, type);
	}

	/** The intent from started last, which must be for type. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The joke whose content from opened. */
	static int content(Activity from) {
		return ((HumorEntity) started(from, HumorContentActivity.class).getSerializableExtra("humor")).getHumorId();
	}

	/** Taps the list's footer, which asks for the next page. */
	static void more(ListView list) {
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
	}

	/** Presses the button of the dialog shown last. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Holds a finger on the row at the list position past the long-press time, then lifts it, as the user would:
	 * on the row's left margin, which no button of the row covers.
	 */
	static void longPress(ListView list, int position) {
		View row = row(list, position);
		// the screen's window has the focus, as on the device
		ShadowViewRootImpl root = Shadow.extract(list.getRootView().getParent());
		root.callWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		float x = row.getPaddingLeft() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
	}

	/** The row at the list position, scrolled to and laid out. */
	static View row(ListView list, int position) {
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.setSelection(position);
		Host.await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
