/*
 * Runs a background loop that, once per calendar day during the 8 o'clock hour, asks the server
 * for a joke and posts it as a status-bar notification that opens JokeMessageActivity. onCreate
 * prepares one Notification object and the NotificationManager, and onStart launches
 * PushNoticeThread, which reuses both and needs them set first. The last day handled is kept in
 * shared preferences under pushNoticeDate, so a day already handled is skipped even after a
 * restart.
 */
package com.lorlalix.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.business.JokeBussiness;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.model.JokeModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushNoticeService extends Service {

	private NotificationManager mNotification;

	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	// 通知栏消息
	private int messageNotificationID =3000;
	/**
	 * One Notification instance is shared by every post; its ticker, content and flags are
	 * overwritten each time before notify.
	 */
	private Notification messageNotification = null;

	// 后台消息线程
	private PushNoticeThread messageThread = null;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		// 定义消息通知
		messageNotification = new Notification();
		messageNotification.icon = R.drawable.notice; // 设置状态栏的通知图标
		messageNotification.tickerText = "新消息"; // 通知到达时在状态条上显示的文字
		messageNotification.defaults = Notification.DEFAULT_SOUND;// 设置铃声
		mNotification = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
		super.onCreate();
	}

	/**
	 * Each start request creates and starts a new PushNoticeThread.
	 */
	public void onStart(Intent intent, int startId) {
		messageThread = new PushNoticeThread();
		messageThread.start();
		super.onStart(intent, startId);
	}

	public void onDestroy() {
		// 退出时取消通知
		try {
			// Cancels only the notice held by the current messageNotificationID; any exception is
			// swallowed so super.onDestroy still runs.
			mNotification.cancel(messageNotificationID);

		} catch (Exception ee) {

		}
		super.onDestroy();
	}

	

	/**
	 * 获取服务器新消息
	 * 
	 * @return String[] 返回消息内容
	 */
	public String[] getServerMessage() {
		// Stays null when offline or when no joke with a non-empty title comes back; otherwise it
		// holds id, title and summary in that order, which run() reads as indexes 0, 1 and 2.
		String[] message = null;
		if (NetUtil.isNetworkConnect(this)) {
			JokeBussiness jokebusiness = new JokeBussiness(this);
			// An empty string is passed here, while PushService passes the time of its last fetch.
			JokeModel joke = jokebusiness.getPushNoticeJoke("");
			if (joke != null && !"".equals(joke.getTitles())) {
				message = new String[] { String.valueOf(joke.getHumorId()),
						joke.getTitles(), joke.getSummary() };

			}

		}
		return message;
	}

	/**
	 * 定时任务：如果有新信息就提示
	 * 
	 */
	class PushNoticeThread extends Thread {
		public void run() {
			// The loop has no exit condition; an interrupt during sleep is only logged and the
			// loop goes on.
			while (true) {
				try {
					// 默认20分钟执行一次
					Thread.sleep(1200000);
					// yyyyMMdd is fixed width with the most significant field first, so plain
					// string comparison orders days correctly.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					long time = System.currentTimeMillis();
					Date curDate = new Date(time);// 获取当前时间
					String currentDate = formatter.format(curDate);
					//判断是否是8点了
					int curHours = curDate.getHours();
					
					// With a 20-minute sleep this check passes about three times within the 8
					// o'clock hour; the stored date lets only the first of them fetch.
					if (curHours == 8) {
						String pushDate = ISharedPref.getPref(
								getApplicationContext()).getString(
								"pushNoticeDate", "20120910");
						// True only when today is a later day than the stored one.
						if (currentDate.compareToIgnoreCase(pushDate) > 0) {
							//检测到第二天，获取服务器信息
							String[] message = getServerMessage();
							// Whether or not a notice is posted, pushNoticeDate is then set to
							// today, so a failed fetch is not retried until the next day.
							if (message != null && message.length > 0
									&& message[1] != null
									&& message[1] != "" && message[0] != "") {
								messageIntent = new Intent(
										PushNoticeService.this,
										JokeMessageActivity.class);
								messageIntent.putExtra("id",
										Integer.parseInt(message[0]));
								messageIntent.putExtra("title", message[1]);
								messageIntent.putExtra("writer", "");
								messageIntent.putExtra("showtime", "");
								messageIntent.putExtra("url", "");
								messageIntent.putExtra("summe", message[2]);
								// is_notice set to "1" marks the message as sent by the service,
								// as opposed to opened from a list.
								messageIntent.putExtra("is_notice", "1");
								messageIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								// the joke's id as request code: each joke's notice keeps its own extras
								messagePendingIntent = PendingIntent
										.getActivity(PushNoticeService.this, Integer.parseInt(message[0]),
												messageIntent, 0);
								messageNotification.tickerText = message[1]; // 通知到达时在状态条上显示的文字
								// 添加消息通知
								messageNotification.setLatestEventInfo(PushNoticeService.this,
										message[1], message[2], messagePendingIntent);
										// Assigning FLAG_AUTO_CANCEL replaces any earlier flags,
										// so the notice is removed when tapped.
										messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
									mNotification.notify(messageNotificationID,
											messageNotification);
								messageNotificationID += 1;
							}
							//更新pushNoticeDate时间到今天
							ISharedPref
									.getPref(getApplicationContext())
									.putStringValue("pushNoticeDate",
											currentDate);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
