package com.lorlalix.jobs.oldsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.JokeMessageActivity;
import com.lorlalix.act.PushNoticeService;
import com.lorlalix.act.PushService;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import com.lorlalix.host.PushRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push services post a notice of a joke that opens it; a boot starts them as the setting says. */
@RunWith(PushRunner.class)
@Config(instrumentedPackages = "com.lorlalix.act.Push")
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
	}

	/** Notice id, once the service has posted it. */
	private Notification notice(int id) {
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.await(() -> shadowOf(notices).getNotification(id) != null);
		return shadowOf(notices).getNotification(id);
	}

	/** Opens the joke the notice points at. */
	private JokeMessageActivity open(Notification notice, int jokeId) {
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(jokeId, open.getIntExtra("id", 0));
		return Robolectric.buildActivity(JokeMessageActivity.class, open).setup().get();
	}

	/** The act/ services started (or stopped) since the last call. */
	private List<String> services(boolean started) {
		List<String> l = new ArrayList<String>();
		for (Intent i; (i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null;) {
			if (i.getComponent().getClassName().startsWith("com.lorlalix.act.")) {
				l.add(i.getComponent().getClassName());
			}
		}
		return l;
	}

	@Test
	public void pushServiceNoticesTheNewestJokeAndOpensIt() {
		Robolectric.buildService(PushService.class).create();
		Notification notice = notice(1000);
		assertEquals("周末", notice.tickerText.toString());
		assertEquals("周末", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// the time of this poll is kept: the next one asks for jokes after it
		assertFalse(ISharedPref.getPref(app).getString("pushDate", "").isEmpty());
		JokeMessageActivity joke = open(notice, 130);
		assertEquals("周末", Host.text(joke, R.id.photomessage_title));
		// a joke opened from a notice closes to the main screen
		joke.findViewById(R.id.photomessage_quxiao_btn).performClick();
		assertEquals(FrameworkActivity.class.getName(), shadowOf(joke).getNextStartedActivity().getComponent().getClassName());

		// a later notice (here from the service started again) opens its own joke
		StubServer.joke(101).time = "2099-01-01 00:00:00";
		StubServer.joke(101).title = "又一条推送";
		Robolectric.buildService(PushService.class).create();
		Host.await(() -> "又一条推送".equals(notice(1000).tickerText.toString()));
		open(notice(1000), 101);
	}

	@Test
	public void pushNoticeServiceSendsTheJokeOfTheDayAtEight() {
		Calendar eight = Calendar.getInstance();
		eight.set(Calendar.HOUR_OF_DAY, 8);
		SystemClock.setCurrentTimeMillis(eight.getTimeInMillis());
		Robolectric.buildService(PushNoticeService.class).create().startCommand(0, 1);
		Notification notice = notice(3000);
		// the day is kept, before a screen reads the preferences while the thread saves it
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(eight.getTime()), Host.saved("pushNoticeDate"));
		// the best liked joke
		JokeMessageActivity joke = open(notice, 104);
		assertEquals("海为什么是咸的", Host.text(joke, R.id.photomessage_title));
	}

	@Test
	public void bootStartsOrStopsThePushAsTheSettingSays() {
		String push = PushService.class.getName(), daily = PushNoticeService.class.getName();
		services(true);
		// pushing off (the default): the daily notice alone
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(daily), services(true));

		ISharedPref.getPref(app).putBooleanValue("pushnotice", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(push, daily), services(true));

		// pushing turned off while PushService runs: the boot stops it
		ISharedPref.getPref(app).putBooleanValue("pushnotice", false);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(push), services(false));
		assertTrue(services(true).contains(daily));
	}
}
