package com.lorlalix.jobs.oldsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.LogoActivity;
import com.lorlalix.host.Host;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** How these tests reach the screens: the launcher's splash on wifi, FrameworkActivity and its MENU grid. */
final class Old {

	private Old() {
	}

	/** Presses MENU and taps the grid's item at position (0 offline download, 5 labels, 6 settings). */
	static void menu(FrameworkActivity fw, int position) {
		// as the system delivers a key: to the window's decor; a press leaves the panel prepared,
		// so it is closed first (as the back key would) for the menu to be prepared again
		fw.closeOptionsMenu();
		View decor = fw.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** The activity that from started next, as a controller (to pause and resume it around a result). */
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The class of the last service the app started (earlier ones are dropped). */
	static String lastStartedService() {
		Intent i, last = null;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			last = i;
		}
		return last == null ? null : last.getComponent().getClassName();
	}
}
