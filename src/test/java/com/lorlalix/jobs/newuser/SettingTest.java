/*
 * Exercises the settings screen and what its choices change elsewhere: the push switch and how a
 * boot broadcast acts on it, the text size and picture mode dialogs and their effect on the main
 * joke list, the cache size shown and its clearing, the update check against the server's version,
 * the rows that open other screens, and the more-apps list. Some tests build SettingActivity
 * directly; others reach it from MainActivity through open when they must return to the main
 * screen. List rows are read with the UserCenterTest helpers.
 */
package com.lorlalix.jobs.newuser;

import static com.lorlalix.jobs.newuser.LoginTest.click;
import static com.lorlalix.jobs.newuser.UserCenterTest.rows;
import static com.lorlalix.jobs.newuser.UserCenterTest.text;
import static com.lorlalix.jobs.newuser.UserCenterTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.act.AboutActivity;
import com.lorlalix.act.AccountSteeingActivity;
import com.lorlalix.act.FeedBackActivity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.MoreAppListActivity;
import com.lorlalix.ui.PushService;
import com.lorlalix.ui.SettingActivity;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The newer settings, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The application receives the boot broadcast, and its shadow records the services started and
	 * stopped in response.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Clicks the main screen's settings entry and returns the SettingActivity that click started.
	 */
	static SettingActivity open(Activity main) {
		main.findViewById(R.id.main_setting).performClick();
		return Host.next(main, SettingActivity.class);
	}

	/**
	 * Idling the main looper after the broadcast lets the receiver handle it before the test
	 * checks started or stopped services.
	 */
	void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pushSwitchStartsOrStopsPushServiceAtBoot() {
		SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
		View box = s.findViewById(R.id.isReceiveMessage);
		box.performClick();
		assertTrue(SharedPreferencesUtil.getPref(s).getBooleanValue("pushnotice"));
		// Clearing the recorded services first means the check below can only be satisfied by a
		// start made during this boot.
		shadowOf(app).clearStartedServices();
		boot();
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent().getClassName().equals(PushService.class.getName())));
		box.performClick();
		assertFalse(SharedPreferencesUtil.getPref(s).getBooleanValue("pushnotice"));
		// Before the second boot the shadow activity manager reports a single running service,
		// PushService, and that boot is then expected to stop it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		boot();
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void textSizeAndPictureModeReachTheLists() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = main.get().findViewById(R.id.xListView1);
		// The main list must show ten rows; the Library joke is found by title rather than a fixed
		// position, and its row must have requested an image before the picture mode is changed.
		Host.await(() -> rows(main.get()) != null && rows(main.get()).getCount() == 10);
		int library = 0;
		while (!"Library".equals(title(main.get(), library))) {
			library++;
		}
		View row = rows(main.get()).getView(library, null, list);
		assertNotNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.humor_list_image1)));
		SettingActivity s = open(main.get());
		s.findViewById(R.id.wordload).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The third size button and the second picture button are chosen, and each summary text on
		// the settings screen is checked before leaving.
		d.findViewById(R.id.mySizeRadioButton3).performClick();
		d.findViewById(R.id.mySizedialog_confirm).performClick();
		assertEquals("大", text(s, R.id.wordloadway));
		s.findViewById(R.id.imageload).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.myImageRadioButton2).performClick();
		d.findViewById(R.id.myImagedialog_confirm).performClick();
		assertEquals("不加载", text(s, R.id.imageloadway));
		s.findViewById(R.id.details_imageview_gohome).performClick();
		// Pausing and resuming main is where the new settings must reach the list, so the Library
		// row is built again only after that.
		main.pause().resume();
		row = rows(main.get()).getView(library, null, list);
		// The text size in pixels divided by scaledDensity gives sp; for example 40 px at a
		// scaledDensity of 2.0 is 20 sp. A null loading URI afterwards shows that no image was
		// requested for the row.
		float sp = ((TextView) row.findViewById(R.id.humor_list_intro)).getTextSize() / s.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(20f, sp, 0.01f);
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.humor_list_image1)));
	}

	@Test
	public void countsAndClearsTheCache() throws IOException {
		// A 3072-byte file in the image loader's cache directory: 3072 / 1024 = 3 KB, the figure
		// both the title and the toast must show.
		File cached = new File(StorageUtils.getCacheDirectory(app), "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3072]);
		}
		SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
		Host.await(() -> text(s, R.id.clearcache_title).equals("清除缓存 (已使用3KB)"));
		AlertDialog d = click(s.findViewById(R.id.clearcache));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the title must change to its empty-cache text, the file must be gone,
		// and the toast must report the 3 KB freed.
		Host.await(() -> text(s, R.id.clearcache_title).equals("清楚缓存(暂无内容)"));
		assertFalse(cached.exists());
		assertEquals("已清除3KB文件空间", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckComparesTheServersVersionWithTheApps() {
		SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
		s.findViewById(R.id.softupdate).performClick();
		// With the server's starting version the check reports no update; once
		// StubServer.setVersion sets 1.15, the same click must show a dialog naming that version.
		Host.await(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.setVersion("1.15");
		s.findViewById(R.id.softupdate).performClick();
		Host.await(() -> Host.dialog() != null && Host.dialog().isShowing());
		assertEquals("最新版本: 1.15", Host.message(Host.dialog()));
	}

	@Test
	public void rowsOpenTheirScreens() {
		SettingActivity s = open(LoginTest.main());
		// Rows and screens are paired by index, and every row is clicked on the same settings
		// screen, each click having to start its matching activity.
		int[] rowIds = { R.id.about, R.id.moreapp, R.id.feedback, R.id.userSetting };
		Class<?>[] screens = { AboutActivity.class, MoreAppListActivity.class, FeedBackActivity.class,
				AccountSteeingActivity.class };
		for (int i = 0; i < rowIds.length; i++) {
			s.findViewById(rowIds[i]).performClick();
			Host.next(s, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void moreAppsListsTheAppsAndOpensTheirLinks() {
		SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
		s.findViewById(R.id.moreapp).performClick();
		MoreAppListActivity a = Host.next(s, MoreAppListActivity.class);
		ListView list = a.findViewById(R.id.xListView_collect);
		// The wait needs more than two rows because the third row, index 2, is read; clicking it
		// must start a VIEW intent for that app's apk link.
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Notes", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals("Write your own jokes down.", ((TextView) row.findViewById(R.id.appdesc)).getText().toString());
		list.performItemClick(row, 2, 0);
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://www.jokes.example/apps/notes.apk"), link.getData());
	}
}
