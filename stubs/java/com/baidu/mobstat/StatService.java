// Stand-in for the Baidu mobile statistics SDK (StatService). It reports nothing anywhere: the
// calls only let the app's screens run.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
