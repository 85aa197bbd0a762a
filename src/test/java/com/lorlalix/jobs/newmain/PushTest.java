/*
 * Robolectric tests for the two push services and for what starts them. Once created, PushService
 * polls the stub server and posts a notification. Its pending intent opens HumorContentActivity
 * with the joke, and going home from there starts MainActivity. PushNoticeService posts the daily
 * notice when the clock reads eight. The last test drains the application's queues of started and
 * stopped services after AppContext.onCreate and after boot broadcasts, and the pushnotice
 * preference decides whether PushService runs.
 */
package com.lorlalix.jobs.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.PushNoticeService;
import com.lorlalix.ui.PushService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.lorlalix.host.PushRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push path: the services poll the server and post a notice that opens the joke, then the main screen. */
@RunWith(PushRunner.class)
@Config(instrumentedPackages = "com.lorlalix.ui.Push")
public class PushTest {
	/**
	 * Both fields come from the Robolectric application, whose shadows queue the notifications and
	 * service intents the tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The notice the service posts, once it is there. */
	private Notification notice() {
		// Waits for any notification and returns the first one listed.
		Host.await(() -> !shadowOf(notices).getAllNotifications().isEmpty());
		return shadowOf(notices).getAllNotifications().get(0);
	}

	/** The class names of the services started or stopped since the last call. */
	private List<String> services(boolean started) {
		List<String> l = new ArrayList<String>();
		// Pops intents until the queue is empty, so each call sees only what happened since the
		// previous call.
		for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null;) {
			l.add(i.getComponent().getClassName());
		}
		// Sorting makes the comparison independent of start order. PushNoticeService sorts before
		// PushService because N precedes S, which is why the expected lists name daily first.
		Collections.sort(l);
		return l;
	}

	@Test
	public void pushServiceNoticeOpensTheJokeThenMain() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		Robolectric.buildService(PushService.class).create();
		Notification notice = notice();
		assertEquals("周末", notice.tickerText.toString());

		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		// The notice marks the intent with is_notice "1", and the joke itself travels as the
		// serializable humor extra.
		assertEquals("1", open.getStringExtra("is_notice"));
		assertEquals(130, ((HumorEntity) open.getSerializableExtra("humor")).getHumorId());
		HumorContentActivity content = Robolectric.buildActivity(HumorContentActivity.class, open).setup().get();
		// The go-home button finishes the content screen and starts MainActivity, whose list is
		// then awaited.
		content.findViewById(R.id.details_imageview_gohome).performClick();
		assertTrue(content.isFinishing());
		MainActivity main = Host.next(content, MainActivity.class);
		MainListTest.loaded(MainListTest.list(main, "allHumorListFragment"));

		// a later notice (here from the service started again) opens its own joke
		StubServer.joke(101).time = "2099-01-01 00:00:00";
		StubServer.joke(101).title = "又一条推送";
		Robolectric.buildService(PushService.class).create();
		Host.await(() -> "又一条推送".equals(notice().tickerText.toString()));
		open = shadowOf(notice().contentIntent).getSavedIntent();
		assertEquals(101, ((HumorEntity) open.getSerializableExtra("humor")).getHumorId());
	}

	@Test
	public void pushNoticeServiceSendsTheDailyNoticeAtEight() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 8);
		// Only the hour is changed; the rest of the date and time stay as Calendar.getInstance()
		// read them.
		SystemClock.setCurrentTimeMillis(eight.getTimeInMillis());
		Robolectric.buildService(PushNoticeService.class).create().startCommand(0, 1);
		// the best liked joke
		assertEquals("海为什么是咸的", notice().tickerText.toString());
		assertNotNull(Host.saved("pushNoticeDate"));
	}

	@Test
	public void appAndBootStartTheServicesAsTheSettingSays() {
		String push = PushService.class.getName(), daily = PushNoticeService.class.getName();
		// AppContext's start with pushing off (the default): the daily notice alone
		assertEquals(List.of(daily), services(true));
		setting(true);
		((AppContext) app).onCreate();
		assertEquals(List.of(daily, push), services(true));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to its receiver before the queues are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(services(true).containsAll(List.of(daily, push)));

		// pushing turned off while PushService runs: the boot stops it
		setting(false);
		// Listing PushService as running lets the boot handling see it and stop it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(services(false).contains(push));
		assertFalse(services(true).contains(push));
	}

	private void setting(boolean push) {
		// commit() writes synchronously, so the next onCreate or broadcast reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pushnotice", push).commit();
	}
}
