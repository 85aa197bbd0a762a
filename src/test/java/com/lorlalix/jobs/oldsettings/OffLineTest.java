package com.lorlalix.jobs.oldsettings;

import com.lorlalix.jobs.start.Start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.Util.OffLine;
import com.lorlalix.act.DownLoadCanelActivity;
import com.lorlalix.act.OffLineService;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.stubserver.StubServer;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** MENU 离线下载 saves the lists, details and pictures; the lists then read them offline. */
@RunWith(RobolectricTestRunner.class)
public class OffLineTest {
	private static final File SAVED = new File("/sdcard/lorlalix/offline");

	@Before
	public void setUp() {
		// a device with its SD card in, where OffLine keeps what it saves; each test a new process
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(OffLine.class, "mInstance", null);
	}

	@After
	public void tearDown() {
		delete(SAVED);
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) {
			delete(in[i]);
		}
		f.delete();
	}

	/** The text notification 2012 shows, or null. */
	private static String progress(Context c) {
		Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2012);
		return n == null ? null : ((TextView) n.contentView.apply(c, null).findViewById(R.id.download_notify_percenttext)).getText().toString();
	}

	/** MENU 离线下载: the flag goes up and OffLineService is asked to start, which the system then does. */
	private static OffLineService download(FrameworkActivity fw) {
		Old.menu(fw, 0);
		assertTrue(ISharedPref.getPref(fw).getBooleanValue("IsDownLoadOffLine"));
		assertEquals(OffLineService.class.getName(), Old.lastStartedService());
		return Robolectric.buildService(OffLineService.class).create().startCommand(0, 1).get();
	}

	@Test
	public void theDownloadShowsItsProgressAndTheListsReadItWithoutANetwork() throws Exception {
		FrameworkActivity fw = Start.framework();
		File picture = new File("/sdcard/lorlalix/cache/content/118_1.jp");
		picture.delete();
		Set<String> shown = new LinkedHashSet<String>();
		// the server holds its first answer until the first notice is read, whichever thread posts it first
		synchronized (ReflectionHelpers.getStaticField(StubServer.class, "store")) {
			download(fw);
			Host.await(() -> progress(fw) != null);
			shown.add(progress(fw));
		}
		// the service's messages one at a time, as the notification shows each
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 30000;
		while (ISharedPref.getPref(fw).getBooleanValue("IsDownLoadOffLine") && System.currentTimeMillis() < end) {
			if (main.isIdle()) {
				Thread.sleep(5);
			} else {
				main.runOneTask();
				shown.add(progress(fw));
			}
		}
		assertTrue(shown.contains("准备下载中..."));
		assertTrue(shown.contains("共下载48文件，已下载1个"));
		assertTrue(shown.contains("共下载48文件，已下载48个"));
		assertEquals("下载完成", progress(fw));
		assertTrue(picture.exists());
		assertTrue(new File(SAVED, "content/http___jokes_example_mobileclient_ashx_client=android&version=1_14&key=131&humorid=104").exists());

		// no network and no server: the text-joke tab lists what was saved
		StubServer.stop();
		Host.network(-1);
		fw.findViewById(R.id.main_tab_label).performClick();
		ListView list = fw.getLocalActivityManager().getCurrentActivity().findViewById(R.id.wordjokelist);
		Host.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("海为什么是咸的", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_contant_title)).getText());
	}

	@Test
	public void aPullWithNoSavedPageAsksTheServer() {
		FrameworkActivity fw = Start.framework();
		ListView list = fw.getLocalActivityManager().getCurrentActivity().findViewById(R.id.zuihaoxiaojokelist);
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		delete(SAVED);
		StubServer.joke(104).title = "海水为什么是咸的";
		Host.pull(list);
		Host.await(() -> "海水为什么是咸的".equals(((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_contant_title)).getText().toString()));
	}

	@Test
	public void theCancelScreenStopsARunningDownload() {
		FrameworkActivity fw = Start.framework();
		OffLineService service;
		Object store = ReflectionHelpers.getStaticField(StubServer.class, "store");
		// the server holds its first answer until the user has cancelled
		synchronized (store) {
			service = download(fw);
			Host.await(() -> "准备下载中...".equals(progress(fw)));
			// the download has begun: its first request waits at the server
			Host.await(() -> Thread.getAllStackTraces().values().stream()
					.anyMatch(t -> Arrays.stream(t).anyMatch(f -> f.getMethodName().equals("getDownLoadUrls"))));
			Old.menu(fw, 0);
			DownLoadCanelActivity cancel = Host.next(fw, DownLoadCanelActivity.class);
			cancel.findViewById(R.id.cancel_button).performClick();
			assertTrue(cancel.isFinishing());
			assertFalse(ISharedPref.getPref(fw).getBooleanValue("IsDownLoadOffLine"));
			assertNull(progress(fw));
		}
		// the first list comes back, then the download stops: no joke's detail is fetched
		Host.await(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(new File(SAVED, "content").exists());
	}
}
