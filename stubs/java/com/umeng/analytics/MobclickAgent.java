// Stand-in for the Umeng analytics SDK (MobclickAgent). It reports nothing anywhere: the calls
// only let the app's screens run.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
