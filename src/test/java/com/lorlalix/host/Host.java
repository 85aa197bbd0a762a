package com.lorlalix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.stubserver.StubServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the job tests share: the stand-in server, the network the device reports, and waiting for the app's own threads. */
public final class Host {

	private Host() {
	}

	/** Starts the stand-in server (once) with its seed data. */
	public static void server() {
		StubServer.start();
		StubServer.reset();
	}

	/** The active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or -1 for none. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (type >= 0) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			// the app reads getTypeName(), which newInstance leaves empty
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until done holds (the app's threads post their results to it); fails after 15 s. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The string an app's thread saves under key in the default preferences, once it is on disk. The file is
	 * watched rather than the preferences asked: with targetSdkVersion 10 each getSharedPreferences call
	 * reloads a file that has changed or is not there yet, and such a reload can drop a commit that another
	 * thread is making.
	 */
	public static String saved(String key) {
		Context app = RuntimeEnvironment.getApplication();
		File file = app.getSharedPreferencesPath(PreferenceManager.getDefaultSharedPreferencesName(app));
		await(() -> {
			try {
				return file.exists() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("\"" + key + "\"");
			} catch (IOException e) {
				return false; // being written
			}
		});
		return PreferenceManager.getDefaultSharedPreferences(app).getString(key, null);
	}

	/**
	 * Scrolls the list back to its top, pulls it down past its pull header in small steps and lets go, as the user
	 * would to refresh it.
	 */
	public static void pull(ListView list) {
		await(() -> {
			list.scrollListBy(-list.getHeight() / 2);
			return list.getFirstVisiblePosition() == 0;
		});
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		for (int y = 50; y <= 1000; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** The alert dialog shown last. */
	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Taps the positive button of the dialog shown last; the dialog hands the tap on through the main looper. */
	public static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Starts the activity that from asked for next, as the system would, and checks its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
