package com.lorlalix.host;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Host adaptation: the app's own threads (a list still loading when a test ends) may post to the main
 * looper after Robolectric has torn the test down; Robolectric would run those posts while it sets the
 * next test up, against views of a dead activity. Each test starts with an empty main queue, as a new
 * process would.
 */
public class ClearLeftoverMessages implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		Looper main = Looper.getMainLooper();
		if (main != null) { // none yet before a sandbox's first test
			((ShadowPausedMessageQueue) Shadow.extract(main.getQueue())).reset();
		}
	}
}
