/*
 * Checks each entry on MainActivity by clicking it and matching the class of the screen it starts,
 * after the main list has loaded from the stub server over Wi-Fi.
 */
package com.lorlalix.jobs.newmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.lorlalix.R;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.CollectListActivity;
import com.lorlalix.ui.GodRepliesActivity;
import com.lorlalix.ui.LabelActivity;
import com.lorlalix.ui.LatestEventsActivity;
import com.lorlalix.ui.LoginActivity;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.PublishHumorActivity;
import com.lorlalix.ui.SettingActivity;
import com.lorlalix.ui.UserCenterNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's entries to the other screens of the newer generation. */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest {

	/**
	 * getNextStartedActivity() takes the intent off the queue, so each call checks only the click
	 * just made; a click that starts nothing fails on the null intent.
	 */
	private static void opens(MainActivity main, int id, Class<?> type) {
		main.findViewById(id).performClick();
		assertEquals(type.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entriesOpenTheirScreens() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = MainListTest.main();
		opens(main, R.id.main_god_replies, GodRepliesActivity.class);
		opens(main, R.id.main_latest_events, LatestEventsActivity.class);
		opens(main, R.id.main_label, LabelActivity.class);
		opens(main, R.id.main_collect, CollectListActivity.class);
		opens(main, R.id.main_publish, PublishHumorActivity.class);
		opens(main, R.id.main_setting, SettingActivity.class);

		UserManager users = UserManager.getUserManager(main);
		// When signed out, the user entry leads to the login screen.
		users.cancelUser();
		opens(main, R.id.main_user, LoginActivity.class);
		// When signed in as alice with the stub server's token, the same entry leads to the user
		// centre instead.
		users.setUser("alice", StubServer.user("alice").token, 1);
		// The finally block signs out again even when the assertion fails, so no later test starts
		// signed in.
		try {
			opens(main, R.id.main_user, UserCenterNewActivity.class);
		} finally {
			users.cancelUser();
		}
	}
}
