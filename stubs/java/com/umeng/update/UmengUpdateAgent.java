// Stand-in for the Umeng update SDK's UmengUpdateAgent. A check asks the stand-in server's update
// file (http://api.jokeapp.example/android/version.txt, the newest version) and compares it with
// the app's versionName: status 0 with the new version when the server's is newer, 1 when not, 3
// when the server does not answer. The answer comes on the main looper, to the listener set by then.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UmengUpdateAgent {
	public static final int UPDATE = 0;
	public static final int NO_UPDATE = 1;
	public static final int TIME_OUT = 3;
	private static final String VERSION_URL = "http://api.jokeapp.example/android/version.txt";
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// The app asks on any network (false), which is what this agent does.
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// The app shows the answer itself (false), so this agent pops nothing up.
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(final Context context) {
		new Thread() {
			@Override
			public void run() {
				final UpdateResponse response = new UpdateResponse();
				int status;
				try {
					response.version = newest();
					String own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					status = compare(response.version, own) > 0 ? UPDATE : NO_UPDATE;
				} catch (Exception e) {
					status = TIME_OUT;
				}
				final int answer = status;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(answer, answer == UPDATE ? response : null);
						}
					}
				});
			}
		}.start();
	}

	/** The version the update file names ("" when it names none). */
	private static String newest() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(VERSION_URL).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		} finally {
			c.disconnect();
		}
	}

	/** Compares dotted versions number by number ("1.10" is after "1.9"); an empty one comes first. */
	private static int compare(String a, String b) {
		String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
		String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	/** Shows the new version in a plain dialog. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本: " + response.version)
				.setPositiveButton("确定", null).show();
	}
}
