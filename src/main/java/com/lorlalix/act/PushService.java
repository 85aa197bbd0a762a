/*
 * Polls the server while running and posts each new joke as a status-bar notification that opens
 * JokeMessageActivity. onCreate builds the shared Notification, gets the NotificationManager and
 * starts MessageThread; onDestroy clears the thread's isRunning flag so the loop ends after its
 * current pass. The time of the last successful fetch is stored under pushDate and passed to the
 * next request.
 */
package com.lorlalix.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.business.JokeBussiness;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.model.JokeModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushService extends Service {

	private NotificationManager mNotification;

	// 后台消息线程
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	// 通知栏消息
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;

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
		// 启动后台线程
		messageThread = new MessageThread();
		// isRunning is set before start() so the loop condition holds on its first check.
		messageThread.isRunning = true;
		messageThread.start();
		super.onCreate();
	}

	public void onDestroy() {
		// 退出的时候终止线程
		try {
			mNotification.cancel(messageNotificationID);

		} catch (Exception ee) {

		}
		// Clearing isRunning does not interrupt the sleeps, so the thread can still finish a pass,
		// including a fetch and a notice, up to 20 minutes later.
		messageThread.isRunning = false;
		super.onDestroy();
	}

	/**
	 * 获取服务器新消息
	 * 
	 * @return String[] 返回消息内容
	 */
	public String[] getServerMessage() {
		String[] message = null;
		if (NetUtil.isNetworkConnect(this)) {
			// Date and time are recorded, unlike the day-only format in PushNoticeService, so
			// pushDate marks the exact moment of the last fetch.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long time = System.currentTimeMillis();
			final Date curDate = new Date(time);// 获取当前时间
			final String currentDate = formatter.format(curDate);
			String pushDate = ISharedPref.getPref(getApplicationContext())
					.getString("pushDate", "");
			JokeBussiness jokebusiness = new JokeBussiness(this);
			JokeModel joke = jokebusiness.getPushJoke(pushDate);
			// pushDate moves forward only when a joke with a non-empty title comes back, so an
			// empty result asks from the same point next time.
			if (joke != null && !"".equals(joke.getTitles())) {
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"pushDate", currentDate);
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
	class MessageThread extends Thread {
		// 线程是否在运行
		public boolean isRunning = true;

		public void run() {
			// Each pass sleeps 10 minutes, fetches, then sleeps another 10, so fetches are about
			// 20 minutes apart; isRunning is checked only between passes.
			while (isRunning) {
				try {
					Log.i("guozi", "线程已经启动");
					// 默认10分钟执行一次
					Thread.sleep(600000);
					Log.i("guozi", "线程休息完毕，已启动");
					String[] message = getServerMessage();
					// A notice is posted only when a title is present; message[2], the summary,
					// becomes the notice text.
					if (message != null && message.length > 0
							&& message[1] != null && message[1] != "" && message[0] != "" ) {
						
						messageIntent = new Intent(PushService.this,
								JokeMessageActivity.class);
						messageIntent.putExtra("id",
								Integer.parseInt(message[0]));
						messageIntent.putExtra("title", message[1]);
						messageIntent.putExtra("writer", "");
						messageIntent.putExtra("showtime", "");
						messageIntent.putExtra("url", "");
						messageIntent.putExtra("summe", message[2]);
						messageIntent.putExtra("is_notice", "1");// 此消息是服务发来的
						messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// the joke's id as request code: each joke's notice keeps its own extras
						messagePendingIntent = PendingIntent.getActivity(
								PushService.this, Integer.parseInt(message[0]), messageIntent, 0);
						messageNotification.tickerText = message[1]; // 通知到达时在状态条上显示的文字
						// 添加消息通知
						messageNotification.setLatestEventInfo(PushService.this,
								message[1], message[2], messagePendingIntent);
						messageNotification.flags  = Notification.FLAG_AUTO_CANCEL;
							mNotification.notify(messageNotificationID,
									messageNotification);
						// Incrementing keeps each notice as a separate entry rather than replacing
						// the previous one.
						messageNotificationID += 1;

					}
					// 再等10分钟
					Thread.sleep(600000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
