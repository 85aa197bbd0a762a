/*
 * Starts LogoActivity the way a launcher would, under a network state set through Host.network,
 * and checks where the splash leads. launch first asserts that the launcher intent resolves to
 * LogoActivity, then builds and sets it up with that intent. On wifi the frame opens after a
 * delay, with no network at once, and on mobile data only after a question about pictures whose
 * answer is stored. Time is moved forward by idling the main looper for set durations instead of
 * waiting.
 */
package com.lorlalix.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.LogoActivity;
import com.lorlalix.act.JokeActivity;
import com.lorlalix.act.WordJokeActivity;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash, LogoActivity, opens FrameworkActivity by the network it finds. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static LogoActivity launch(int network) {
		// The server and network are set before the activity is built, since the no-network test
		// shows the splash acts on the network as it starts.
		Host.server();
		Host.network(network);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LogoActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name);
		return Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
	}

	@Test
	public void onWifiTheSplashStaysForItsDelayThenOpensTheJokeTab() {
		LogoActivity logo = launch(ConnectivityManager.TYPE_WIFI);
		// After 1400 ms nothing has started yet. 100 ms more, 1500 in all, opens FrameworkActivity
		// and finishes the splash, so the delay lies between 1400 and 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(logo).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		FrameworkActivity fw = Host.next(logo, FrameworkActivity.class);
		assertTrue(logo.isFinishing());
		assertTrue(Start.tab(fw) instanceof JokeActivity);
	}

	@Test
	public void withoutANetworkTheFrameOpensAtOnce() {
		// Here -1 stands for no network type. The frame opens without any idling of the looper.
		LogoActivity logo = launch(-1);
		Host.next(logo, FrameworkActivity.class);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void onMobileDataItAsksAboutPicturesAndNoStoresFalse() {
		LogoActivity logo = launch(ConnectivityManager.TYPE_MOBILE);
		AlertDialog ask = Host.dialog();
		assertEquals("为了节省流量，2g3g下是否显示图片？", Host.message(ask));
		// Answering no stores IS_DOWNLOAD_IMAGE as false, and only after that does the 1500 ms
		// wait lead on to the frame.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ISharedPref.getPref(logo).getBooleanValue("IS_DOWNLOAD_IMAGE"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// without pictures the frame opens on the text-joke tab
		assertTrue(Start.tab(Host.next(logo, FrameworkActivity.class)) instanceof WordJokeActivity);
		// asked once: the next start on mobile data goes straight on
		Host.next(Robolectric.buildActivity(LogoActivity.class).setup().get(), FrameworkActivity.class);
	}
}
