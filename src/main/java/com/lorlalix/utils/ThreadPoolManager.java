package com.lorlalix.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool of background threads for the whole app.
 */
public class ThreadPoolManager {
	private static ThreadPoolManager mInstance = new ThreadPoolManager();
	private ExecutorService mPool = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return mInstance;
	}

	public void addTask(Runnable task) {
		mPool.execute(task);
	}
}
