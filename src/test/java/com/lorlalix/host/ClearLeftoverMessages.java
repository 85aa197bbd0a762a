package com.lorlalix.host;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Host adaptation: the app's own threads (a list still loading when a test ends) may post to the main
 * looper after Robolectric has torn the test down; Robolectric would run those posts while it sets the
 * next test up, against views of a dead activity. Before each test, the image loader's queued work is
 * dropped, the app's threads still at work are given a few seconds to end, and the main queue is
 * emptied, as in a new process.
 */
public class ClearLeftoverMessages implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		Looper main = Looper.getMainLooper();
		if (main == null) { // none yet before a sandbox's first test
			return;
		}
		if (ImageLoader.getInstance().isInited()) { // one for the whole run; it starts again on demand
			ImageLoader.getInstance().stop();
		}
		long end = System.currentTimeMillis() + 5000;
		while (appAtWork() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		((ShadowPausedMessageQueue) Shadow.extract(main.getQueue())).reset();
	}

	/** Whether a thread other than this one runs (not sleeps or waits in) the app's or its image loader's code. */
	private static boolean appAtWork() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = t.getKey().getState();
			if (t.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
				continue;
			}
			for (StackTraceElement frame : t.getValue()) {
				if (frame.getClassName().startsWith("com.lorlalix.") || frame.getClassName().startsWith("com.nostra13.")) {
					return true;
				}
			}
		}
		return false;
	}
}
