/*
 * Handles the boot-completed broadcast and starts background services. It reads the running
 * services once, then starts or stops PushService according to the boolean "pushnotice"
 * preference. It starts PushNoticeService whatever that setting is, unless it is already running.
 * Both checks go through ServiceIsStart on the same service list.
 */
package com.lorlalix.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlalix.utils.SharedPreferencesUtil;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored; getAction() is dereferenced first, so the intent must carry
		// an action.
		if (intent.getAction().equals(
				"android.intent.action.BOOT_COMPLETED")) {// 开机启动完成后，要做的事情
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 30 running services are returned, so a service beyond that count
			// reads as not started.
			List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
					.getRunningServices(30);
			boolean push = SharedPreferencesUtil
					.getPref(context.getApplicationContext()).getBooleanValue(
							"pushnotice");
			// Starting or stopping only when the state differs avoids a redundant start or stop
			// call.
			if (push) {
				boolean serviceIsStart = ServiceIsStart(mServiceList,
						"com.lorlalix.ui.PushService");
				if (!serviceIsStart) {// 服务没启动

					Intent it = new Intent(context, PushService.class);
					context.startService(it);
				}
			} else {
				boolean serviceIsStart = ServiceIsStart(mServiceList,
						"com.lorlalix.ui.PushService");
				if (serviceIsStart) {// 服务启动
					Intent it = new Intent(context, PushService.class);
					context.stopService(it);
				}
			}
			boolean serviceIsStart = ServiceIsStart(mServiceList,
					"com.lorlalix.ui.PushNoticeService");
			if (!serviceIsStart) {// 服务没启动
				Intent it = new Intent(context, PushNoticeService.class);
				context.startService(it);
			}
		}
	}

	/**
	 * Matches by the fully qualified class name of each running service; an empty list gives
	 * false.
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String serviceName) {

		boolean isStart = false;

		for (int i = 0; i < mServiceList.size(); i++) {

			if (serviceName
					.equals(mServiceList.get(i).service.getClassName()) == true) {
				isStart = true;
				break;
			}
		}
		return isStart;
	}
}
