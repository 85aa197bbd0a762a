/*
 * Runs an offline download in a started service and mirrors its state in one notification with id
 * 2012. onStart builds the notification, its RemoteViews and a pending intent to
 * DownLoadCanelActivity, then starts OffLineThread. The thread posts code 3, runs OffLine's
 * offLineDownLoad with a Bundle holding this service, and posts code 0 when that returns or
 * throws. The handler turns codes into notification updates: 1 for progress, 3 for preparing, 4
 * for finished and 5 for stopped; codes 0, 4 and 5 also stop the service. onStart has to run
 * before any message arrives, since the handler uses the objects it creates.
 */
package com.lorlalix.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.Util.OffLine;
import com.lorlalix.lynn.ISharedPref;

import java.io.Serializable;

/**
 * Serializable so that putSerializable in OffLineThread.run accepts the service itself as the
 * "handler" entry of the Bundle.
 */
public class OffLineService extends Service implements Serializable {

	private static final long serialVersionUID = 1L;
	private OffLineThread messageThread = null;
	private RemoteViews view = null;
	private NotificationManager mNotification = null;
	private Notification messageNotification = null;
	private PendingIntent messagePendingIntent = null;

	/**
	 * Created on the thread that constructs the service, so every notification change runs there;
	 * each branch reposts under id 2012, replacing the notice already shown.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int keyID = msg.what;
			if (keyID == 1) {
				// arg1 is the total file count and arg2 the number done, used as the bar's max and
				// progress: arg1=10, arg2=4 fills 40% of the bar.
				int count = msg.arg1;
				int progress = msg.arg2;

				view.setProgressBar(R.id.download_notify_pb, count, progress,
						false);
				view.setTextViewText(R.id.download_notify_percenttext, "共下载"
						+ count + "文件，已下载" + progress + "个");

				messageNotification.tickerText = "离线下载中...";
				messageNotification.contentView = view;
				// Assigning replaces every other flag; ONGOING keeps the notice from being cleared
				// while the download runs.
				messageNotification.flags = Notification.FLAG_ONGOING_EVENT;
				messageNotification.contentIntent = messagePendingIntent;

				mNotification.notify(2012, messageNotification);

			} else if (keyID == 3) {
				view.setProgressBar(R.id.download_notify_pb, 0, 100, false);
				view.setTextViewText(R.id.download_notify_percenttext, "准备下载中...");

				messageNotification.flags = Notification.FLAG_ONGOING_EVENT;
				messageNotification.contentView = view;
				messageNotification.contentIntent = messagePendingIntent;

				mNotification.notify(2012, messageNotification);

				if (messageThread == null) {
					messageThread = new OffLineThread();
				}
				// Code 3 is sent at the start of each pass, so clearing the flag here keeps the
				// thread's loop from starting another pass.
				messageThread.isRunning = false;

			} else if (keyID == 0) {
				if (messageThread == null) {
					messageThread = new OffLineThread();
				}
				messageThread.isRunning = false;
				try {
					// Code 0 is posted by the thread after each pass, whether the download
					// returned or threw, so the service ends once a pass completes.
					stopSelf();
					onDestroy();
				} catch (Exception e) {
				}

			} else if (keyID == 4) {
				ISharedPref.getPref(getApplicationContext()).putBooleanValue(
						"IsDownLoadOffLine", false);
				view.setProgressBar(R.id.download_notify_pb, 100, 100, false);
				view.setTextViewText(R.id.download_notify_percenttext, "下载完成");
				messageNotification.tickerText = "离线下载完成..";
				messageNotification.contentView = view;
				// AUTO_CANCEL replaces ONGOING so the user can clear the notice; onDestroy checks
				// this flag to leave it on screen.
				messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

				Intent messageIntent = new Intent(OffLineService.this,
						FrameworkActivity.class);
				// The content intent moves from the cancel screen to FrameworkActivity, since the
				// download has ended.
				messagePendingIntent = PendingIntent.getActivity(
						OffLineService.this, 0, messageIntent, 0);
				messageNotification.contentIntent = messagePendingIntent;
				if (messageThread == null) {
					messageThread = new OffLineThread();
				}
				messageThread.isRunning = false;
				mNotification.notify(2012, messageNotification);
				try {
					stopSelf();
					onDestroy();
				} catch (Exception e) {
				}

			} else if (keyID == 5) {
				ISharedPref.getPref(getApplicationContext()).putBooleanValue(
						"IsDownLoadOffLine", false);
				view.setTextViewText(R.id.download_notify_percenttext, "下载已停止");
				// The stopped state swaps in a failure icon but leaves the progress bar where it
				// was.
				messageNotification.icon = R.drawable.stat_download_fail1;
				messageNotification.tickerText = "离线下载已停止...";
				messageNotification.contentView = view;
				messageNotification.flags = Notification.FLAG_AUTO_CANCEL;

				Intent messageIntent = new Intent(OffLineService.this,
						FrameworkActivity.class);
				messagePendingIntent = PendingIntent.getActivity(
						OffLineService.this, 0, messageIntent, 0);
				messageNotification.contentIntent = messagePendingIntent;

				mNotification.notify(2012, messageNotification);
				if (messageThread == null) {
					messageThread = new OffLineThread();
				}
				messageThread.isRunning = false;
				try {
					stopSelf();
					onDestroy();
				} catch (Exception e) {
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		// All notification state is built before the thread starts, because the thread's first
		// message reaches the handler, which uses view, messageNotification and mNotification.
		view = new RemoteViews(getPackageName(), R.layout.download_notify);
		mNotification = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.stat_download;
		messageNotification.tickerText = "开始离线下载...";
		Intent messageIntent = new Intent(OffLineService.this,
				DownLoadCanelActivity.class);
		messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		messagePendingIntent = PendingIntent.getActivity(OffLineService.this,
				0, messageIntent, 0);
		if (messageThread == null) {
			messageThread = new OffLineThread();

		}

		messageThread.isRunning = true;
		messageThread.start();

		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		try {
			// Guarded because mNotification is still null if the service is destroyed before
			// onStart.
			// A finished or stopped notice is left for the user to dismiss.
			if ((messageNotification.flags & Notification.FLAG_AUTO_CANCEL) == 0) {
				mNotification.cancel(2012);
			}
		} catch (Exception e) {

		}
		// Clearing isRunning only keeps the loop from starting another pass; a call to
		// offLineDownLoad already under way keeps running.
		messageThread.isRunning = false;
		super.onDestroy();
	}

	class OffLineThread extends Thread {
		public boolean isRunning = false;

		public void run() {
			// Each pass sends 3, marks OffLine as downloading, runs the blocking download, then
			// clears isRunning and sends 0, so the body runs once unless isRunning is set true
			// again during the sleep.
			while (isRunning) {
				try {
					Bundle date = new Bundle();
					date.putSerializable("handler", OffLineService.this);
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = 0;
					handler.sendMessage(msg);
					OffLine.setIsDownLoad(true);
					OffLine.getInstance(OffLineService.this).offLineDownLoad(
							date);
				} catch (Exception e) {
					isRunning = false;
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = 0;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
				isRunning = false;
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = 0;
				handler.sendMessage(msg);
				try {
					// The loop condition is checked again only after 60 seconds; with isRunning
					// already cleared, the thread then ends.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
