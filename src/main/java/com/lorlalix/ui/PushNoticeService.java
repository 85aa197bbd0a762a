/*
 * Runs a once-a-day joke notice. Each onStart launches a PushNoticeThread that wakes every 30
 * minutes and acts only during the 8 o'clock hour, and only if the "pushNoticeDate" preference
 * holds an earlier day. It then asks the server through getServerMessage and posts a notification
 * that opens HumorContentActivity for that joke. Afterwards it records today so the day's notice
 * is not repeated. Notification fields live on the service and are reused for each notice.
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

public class PushNoticeService extends Service {
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private NotificationManager mNotification;
	/**
	 * Starts at 3000 and goes up by one per notice, so each notice takes its own slot rather than
	 * replacing the last.
	 */
	private int messageNotificationID = 3000;
	private Notification messageNotification = null;
	private PushNoticeThread messageThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// One Notification object is reused: each notice rewrites its ticker, content and flags
		// before notify.
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.notice;
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		String ns = Context.NOTIFICATION_SERVICE;
		mNotification = (NotificationManager) getSystemService(ns);
		super.onCreate();
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		// A new thread is started on every onStart call, not just the first.
		messageThread = new PushNoticeThread();
		messageThread.start();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		try {
			// 删除通知
			mNotification.cancel(messageNotificationID);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	/*
	 * Service处理逻辑：每半小时检查一次，每天8点推送一次
	 */
	class PushNoticeThread extends Thread {
		@Override
		public void run() {
			// The loop has no exit condition, so it keeps running while the process lives.
			while (true) {
				try {
					// 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes between checks.
					sleep(1000 * 60 * 30);
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMdd");
					long y = System.currentTimeMillis();
					Date curDate = new Date(y);// 获取当前时间
					String currentDate = formatter.format(curDate);
					// With 30-minute steps the 8 o'clock hour is seen once or twice; the stored
					// date stops a second notice on the same day.
					if (curDate.getHours() == 8) {
						String pushDate = SharedPreferencesUtil.getPref(
								getApplicationContext()).getString(
								"pushNoticeDate", "20120910");
						// Fixed-width yyyyMMdd strings sort like the dates they encode, so a
						// positive result means today is later than the last push day.
						if (currentDate.compareToIgnoreCase(pushDate) > 0) {

							// Holds {joke id, title, summary} from getServerMessage; index 0 must
							// parse as an int, or parseInt throws.
							String[] messageTitle = getServerMessage();
							// 检查是否有更新
							if (messageTitle != null && messageTitle.length > 0
									&& messageTitle[1] != null
									&& messageTitle[1] != ""
									&& messageTitle[0] != "") {
								messageIntent = new Intent(
										PushNoticeService.this,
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
								messageIntent.putExtra("summe",
										messageTitle[2]);
								messageIntent.putExtra("is_notice", "1");
								messageIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// the joke's id as request code: each joke's notice keeps its own extras
								messagePendingIntent = PendingIntent
										.getActivity(PushNoticeService.this, Integer.parseInt(messageTitle[0]),
												messageIntent, 0);
								// 更新通知栏信息
								messageNotification.tickerText = messageTitle[1];
								messageNotification.setLatestEventInfo(
										PushNoticeService.this,
										messageTitle[1], messageTitle[2],
										messagePendingIntent);
								messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
								// 发送声音通知
								mNotification.notify(messageNotificationID,
										messageNotification);
								// Moving to a new ID keeps earlier notices on screen; onDestroy
								// cancels only the ID as it stands at that time.
								messageNotificationID++;
							}

							// Today is stored even when no joke came back, so a failed fetch is
							// not retried until the next day.
							SharedPreferencesUtil
									.getPref(getApplicationContext())
									.putStringValue("pushNoticeDate",
											currentDate);
						}
					}
				} catch (InterruptedException e) {
					// An interrupted sleep also marks today as done, so that day's notice is
					// skipped.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMdd");
					long y = System.currentTimeMillis();
					Date curDate = new Date(y);// 获取当前时间
					String currentDate = formatter.format(curDate);
					SharedPreferencesUtil.getPref(getApplicationContext())
							.putStringValue("pushNoticeDate", currentDate);
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取服务器端的消息
	 */
	public String[] getServerMessage() {
		// Without a connection, or when the joke has an empty title, null is returned and the
		// caller shows nothing.
		if (NetUtil.isNetworkConnect(this)) {
			JokeModel humor = null;
			JokeBussiness getjoke = new JokeBussiness(this);
			humor = getjoke.getPushNoticeJoke("");
			if (humor == null || "".equals(humor.getTitles())) {
				return null;
			} else {
				String[] returnString = { String.valueOf(humor.getHumorId()),
						humor.getTitles(), humor.getSummary() };
				return returnString;
			}
		} else {
			return null;
		}
	}
}
