/*
 * Background thread that walks a directory tree and deletes every file it finds, leaving the root
 * and the emptied subdirectories in place. It then sends message 1 to the given handler.
 */
package com.lorlalix.lynn;

import android.os.Handler;
import android.util.Log;

import java.io.File;

/**
 * 清空缓存目录中文件的线程
 * 
 */
public class ClearCacheTask extends Thread {
	private Handler handler = null;
	private String dir = null;

	/**
	 * 创建清空缓存任务
	 * 
	 * @param dir
	 *            需要清空的目录
	 * @param handler
	 *            清空完成后发送消息的句柄
	 */
	public ClearCacheTask(String dir, Handler handler) {
		this.handler = handler;
		this.dir = dir;
	}

	@Override
	public void run() {
		clearDir(dir);
		// Sent even when the directory is missing or a deletion failed, so it marks completion,
		// not success.
		handler.sendEmptyMessage(1);
		super.run();
	}

	private void clearDir(String dir) {// 递归方式
		File noteDir = new File(dir);
		if (noteDir.exists()) {
			// Each recursion level has its own catch, so a failure inside one subdirectory ends
			// only that directory's loop while the parent's loop goes on.
			try {
				File[] noteFiles = new File(dir).listFiles();
				if (noteFiles != null) {
					int fileCount = noteFiles.length;
					for (int i = 0; i < fileCount; i++) {
						if (noteFiles[i].isDirectory()) {
							clearDir(noteFiles[i].getPath());
						} else {
							noteFiles[i].delete();
						}
					}
				}
			} catch (Exception e) {
				Log.e("FileUtil_clearDir()", e.toString());
			}
		}
	}
}
