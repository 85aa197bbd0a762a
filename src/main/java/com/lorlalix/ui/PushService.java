/*
 * Polls for pushed jokes while the service lives. onCreate sets up a reusable Notification and
 * starts a MessageThread. The thread sleeps 20 minutes, asks getServerMessage for a joke, posts a
 * notification opening HumorContentActivity, then sleeps another 20 minutes. getServerMessage
 * sends the time of the last successful fetch, kept in the "pushDate" preference, and updates that
 * time whenever a joke arrives. onDestroy clears the thread's isRunning flag to end the loop.
 */
package com.lorlalix.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorlalix.R;
import com.lorlalix.business.JokeBussiness;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.model.JokeModel;
import com.lorlalix.utils.NetUtil;
import com.lorlalix.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushService extends Service {
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private NotificationManager mNotification;
	/**
	 * Starts at 1000 and goes up per notice, a range apart from PushNoticeService's IDs, which
	 * start at 3000.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.notice;
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		String ns = Context.NOTIFICATION_SERVICE;
		mNotification = (NotificationManager) getSystemService(ns);
		// The flag is set before start so the loop's first check passes.
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			// 删除通知
			mNotification.cancel(messageNotificationID);
		} catch (Exception ex) {
		}
		// The loop reads the flag only at its top, so the thread can keep sleeping for up to two
		// 20-minute sleeps before it ends.
		messageThread.isRunning = false;
		super.onDestroy();
	}

	/*
	 * Service处理逻辑
	 */
	class MessageThread extends Thread {
		public boolean isRunning = true;

		@Override
		public void run() {
			// Each pass takes about 40 minutes: two sleeps of 1000 × 60 × 20 = 1,200,000 ms each.
			while (isRunning) {
				try {
					sleep(1000 * 60 * 20);
					// Holds {joke id, title, summary}; index 0 must parse as an int.
					String[] messageTitle = getServerMessage();
					// 检查是否有更新
					if (messageTitle != null && messageTitle.length > 0
							&& messageTitle[1] != null
							&& messageTitle[1] != "" && messageTitle[0] != "") {
						messageIntent = new Intent(PushService.this,
								HumorContentActivity.class);
						HumorEntity humorEntity = new HumorEntity();
						humorEntity.setHumorId(Integer
								.parseInt(messageTitle[0]));
						messageIntent.putExtra("humor", humorEntity);
						messageIntent.putExtra("id",
								Integer.parseInt(messageTitle[0]));
						messageIntent.putExtra("title", messageTitle[1]);
						messageIntent.putExtra("writer", "");
						messageIntent.putExtra("showtime", "");
						messageIntent.putExtra("url", "");
						messageIntent.putExtra("summe", messageTitle[2]);
						messageIntent.putExtra("is_notice", "1");
						messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// the joke's id as request code: each joke's notice keeps its own extras
						messagePendingIntent = PendingIntent.getActivity(
								PushService.this, Integer.parseInt(messageTitle[0]), messageIntent, 0);
						// 更新通知栏信息
						messageNotification.tickerText = messageTitle[1];
						messageNotification.setLatestEventInfo(
								PushService.this, messageTitle[1],
								messageTitle[2], messagePendingIntent);
						messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
						// 发送声音通知
						mNotification.notify(messageNotificationID,
								messageNotification);
						messageNotificationID++;
					}
					// Runs whether or not a notice was posted, so successive server checks are
					// about 40 minutes apart.
					sleep(1000 * 60 * 20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 获取服务器端的消息
	 */
	public String[] getServerMessage() {
		if (NetUtil.isNetworkConnect(this)) {
			JokeModel humor = null;
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long y = System.currentTimeMillis();
			Date curDate = new Date(y);// 获取当前时间
			String currentDate = formatter.format(curDate);
			// Empty until the first joke arrives, so the first request sends an empty string.
			String pushDate = SharedPreferencesUtil.getPref(
					getApplicationContext()).getString("pushDate", "");
			JokeBussiness getjoke = new JokeBussiness(this);
			humor = getjoke.getPushJoke(pushDate);
			if (humor == null || "".equals(humor.getTitles())) {
				return null;
			} else {
				// Stored only after a joke with a non-empty title, as "yyyy-MM-dd HH:mm:ss"; a
				// failed or empty fetch keeps the old time for the next request.
				SharedPreferencesUtil.getPref(getApplicationContext())
						.putStringValue("pushDate", currentDate);
				String[] returnString = { String.valueOf(humor.getHumorId()),
						humor.getTitles(), humor.getSummary() };
				return returnString;
			}
		} else {
			return null;
		}
	}
}
