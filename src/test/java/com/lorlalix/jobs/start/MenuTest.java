/*
 * Exercises the grid that the MENU key opens on FrameworkActivity. tap presses the key on the
 * frame's decor view, runs the main looper, takes the GridView out of the latest popup window,
 * clicks one cell and returns it so label can read its text. Each test starts with Start.framework
 * and checks what one cell does: night mode and brightness, the data-saver choice, log in and log
 * out, the update check and download, back, labels, settings and exit. confirm presses a dialog's
 * positive button and idles the looper so the button's handler has run before the next assertion.
 * Cells are addressed by index, so these tests depend on the order of the grid's items.
 */
package com.lorlalix.jobs.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.act.JokeActivity;
import com.lorlalix.act.LabelActivity;
import com.lorlalix.act.LabelMain;
import com.lorlalix.act.LoginActivity;
import com.lorlalix.act.SettingActivity;
import com.lorlalix.act.WordJokeActivity;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The MENU key's grid on FrameworkActivity (offline download is OffLineTest's). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Presses MENU, taps the grid's item and returns its cell. */
	private static View tap(FrameworkActivity fw, int item) {
		// The key reaches the focused window, the tab's, whose panel asks its parent, FrameworkActivity,
		// for the menu. On SDK 35 an empty panel never opens and stays prepared, so a second press would
		// not ask again (on the app's platform it opened empty and the next press closed it): close it.
		Start.tab(fw).closeOptionsMenu();
		// Both key down and key up are sent, and the looper is idled afterwards so the popup
		// exists before it is looked up.
		View decor = fw.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		// The popup's content holds a container whose first child is the grid; the casts depend on
		// this layout.
		ViewGroup flipper = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView grid = (GridView) ((ViewGroup) flipper.getChildAt(0)).getChildAt(0);
		// getChildAt(item) serves as both the child view and the adapter position, which matches
		// while the grid's first cell is child 0.
		View cell = grid.getChildAt(item);
		grid.performItemClick(cell, item, item);
		return cell;
	}

	private static String label(View cell) {
		return ((TextView) cell.findViewById(R.id.item_text)).getText().toString();
	}

	private static void confirm() {
		Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nightModeDimsTheScreenAndDayModeLiftsIt() {
		FrameworkActivity fw = Start.framework();
		// as on a device, the system has a brightness to keep
		Settings.System.putInt(fw.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		// Cell 1 toggles. Turning night on changes its label to the day-mode text, stores night
		// and sets the window brightness to 0.05; a second tap brings the brightness back above
		// that.
		View cell = tap(fw, 1);
		assertEquals("日间模式", label(cell));
		assertTrue(SharedPreferencesUtil.isScreenNight(fw));
		assertEquals(0.05f, fw.getWindow().getAttributes().screenBrightness, 0f);
		cell = tap(fw, 1);
		assertEquals("夜间模式", label(cell));
		assertFalse(SharedPreferencesUtil.isScreenNight(fw));
		assertTrue(fw.getWindow().getAttributes().screenBrightness > 0.05f);
	}

	@Test
	public void dataSaverStoresTheChoiceAndShowsTheTextJokes() {
		FrameworkActivity fw = Start.framework();
		// Cell 2 opens a choice list. Picking item 1 stores IS_DOWNLOAD_IMAGE as false before the
		// dialog is confirmed, and confirming switches the tab to the text jokes.
		assertEquals("节约流量", label(tap(fw, 2)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(ISharedPref.getPref(fw).getBooleanValue("IS_DOWNLOAD_IMAGE"));
		confirm();
		assertTrue(Start.tab(fw) instanceof WordJokeActivity);
	}

	@Test
	public void logInOpensTheLoginScreenAndLogOutForgetsTheUser() {
		FrameworkActivity fw = Start.framework();
		// Cell 3 follows the login state. Signed out, it opens LoginActivity in the tab. Signed
		// in, its label changes and it asks before logging out; confirming clears the login and
		// shows the joke tab again.
		assertEquals("登录", label(tap(fw, 3)));
		assertTrue(Start.tab(fw) instanceof LoginActivity);
		Start.signIn(fw, "alice", "alice123");
		assertEquals("注销", label(tap(fw, 3)));
		assertEquals("是否要注销帐号！", Host.message(Host.dialog()));
		confirm();
		assertFalse(new UserBusiness(fw).LoginState());
		assertTrue(Start.tab(fw) instanceof JokeActivity);
	}

	@Test
	public void updateCheckComparesTheServersVersionAndDownloadsANewerOne() throws Exception {
		FrameworkActivity fw = Start.framework();
		// The first check finds no newer version. After StubServer.setVersion raises the server's
		// version, the same cell offers the update.
		tap(fw, 4);
		Host.await(() -> "没有发现新版本。".equals(Host.message(Host.dialog())));
		StubServer.setVersion("1.15");
		tap(fw, 4);
		Host.await(() -> "发现新版本，请更新！".equals(Host.message(Host.dialog())));
		confirm();
		File apk = new File(Environment.getExternalStorageDirectory(), FrameworkActivity.APK_NAME);
		// The download is done once the frame's progress bar field is cleared and the file has
		// content. Its first two bytes must be the zip signature that APK files carry.
		Host.await(() -> fw.pBar == null && apk.length() > 0);
		assertArrayEquals(new byte[] { 'P', 'K' }, Arrays.copyOf(Files.readAllBytes(apk.toPath()), 2));
		// the stand-in's package is not signed like this app: no installer
		assertNull(shadowOf(fw).getNextStartedActivity());
		// With no installer started, the frame stays open.
		assertFalse(fw.isFinishing());
	}

	@Test
	public void backAsksBeforeLeaving() {
		FrameworkActivity fw = Start.framework();
		View decor = fw.getWindow().getDecorView();
		// Back on the frame asks before exiting; neither the frame nor its tab finishes while the
		// dialog is unanswered.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确定退出软件！", Host.message(Host.dialog()));
		assertFalse(fw.isFinishing());
		assertFalse(Start.tab(fw).isFinishing());
	}

	@Test
	public void labelsSettingsAndExit() {
		FrameworkActivity fw = Start.framework();
		// Cells 5, 6 and 7 open the labels screen (whose own local manager shows LabelActivity),
		// the settings screen and the exit dialog, which finishes the frame once confirmed.
		tap(fw, 5);
		assertTrue(Host.next(fw, LabelMain.class).getLocalActivityManager().getCurrentActivity() instanceof LabelActivity);
		tap(fw, 6);
		Host.next(fw, SettingActivity.class);
		tap(fw, 7);
		assertEquals("确定退出软件！", Host.message(Host.dialog()));
		confirm();
		assertTrue(fw.isFinishing());
	}
}
