// Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server: every check
// answers "no update" (status 1) later on the main looper, to the listener set by then.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		// The check makes no network call, so the network kind does not matter.
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// Never an update, so never a popup.
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Only called for status 0 (an update), which this agent never answers.
	}
}
