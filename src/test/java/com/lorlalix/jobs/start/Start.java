package com.lorlalix.jobs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.LogoActivity;
import com.lorlalix.R;
import com.lorlalix.act.ContreActivity;
import com.lorlalix.host.Host;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The way these tests reach the program: the launcher's screen on wifi, followed to FrameworkActivity. */
public final class Start {

	private Start() {
	}

	public static FrameworkActivity framework() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return Host.next(logo, FrameworkActivity.class);
	}

	/** The screen the frame's body shows (its decor is a root of its own: fw.findViewById does not reach into it). */
	static Activity tab(FrameworkActivity fw) {
		return fw.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the list holds n rows of data besides its pull header and "更多..." footer. */
	static ListView rows(Activity screen, int listId, int n) {
		ListView list = (ListView) screen.findViewById(listId);
		Host.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
		return list;
	}

	/** The text of view textId in the list's row (position 1 is the first row of data). */
	static String text(ListView list, int position, int textId) {
		ListAdapter a = list.getAdapter();
		return ((TextView) a.getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/** Taps the list's row at position, as the user would. */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Signs in on the user-centre tab's login screen; the tab then shows ContreActivity. */
	static ContreActivity signIn(FrameworkActivity fw, String name, String password) {
		fw.findViewById(R.id.main_tab_contre).performClick();
		Activity login = tab(fw);
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		Host.await(() -> tab(fw) instanceof ContreActivity);
		return (ContreActivity) tab(fw);
	}
}
