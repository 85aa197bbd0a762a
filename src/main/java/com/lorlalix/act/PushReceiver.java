/*
 * On boot completion, starts or stops PushService to match the pushnotice preference, then starts
 * PushNoticeService if it is not already running. The running services are listed once and each
 * check matches them by class name through ServiceIsStart.
 */
package com.lorlalix.act;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlalix.lynn.ISharedPref;

import java.util.List;

//开机启动广播处理

public class PushReceiver extends BroadcastReceiver {

	

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only ACTION_BOOT_COMPLETED is handled; other actions do nothing.
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			
			// At most 30 running services are listed, so a service beyond that many is reported as
			// not running and is started again.
			List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(30);
			
			//判断推送是否打开
			boolean ispush = ISharedPref.getPref(context.getApplicationContext())
					.getBooleanValue("pushnotice");
			//倘若打开了，确认是否还在启动
			if(ispush){
				boolean isAlive = ServiceIsStart(mServiceList,"com.lorlalix.act.PushService");
				 if(!isAlive){
					 Intent mIntent = new Intent(context, PushService.class);
					 context.startService(mIntent);
				 }
				 	
			} else {//没有打开,尝试关闭
				boolean isAlive = ServiceIsStart(mServiceList,"com.lorlalix.act.PushService");
				 if(isAlive){
					 Intent mIntent = new Intent(context, PushService.class);
					 context.stopService(mIntent);
				 }
				
			}
			//倘若是每天的提示，确认不是在启动中
			boolean isAlive = ServiceIsStart(mServiceList,"com.lorlalix.act.PushNoticeService");
			 if(!isAlive){
				 Intent mIntent = new Intent(context, PushNoticeService.class);
				 context.startService(mIntent);
			 }
		}
		
	}

	/**
	 * Linear scan comparing each entry's fully qualified class name with the given one; returns
	 * false for an empty list.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String string)
	{
		//判断服务是否在运行
		for(int i=0; i<mServiceList.size(); i++){
			//通过循环，判断服务是否在运行
			if(string.equals(mServiceList.get(i).service.getClassName())){
				//返回结果
				return true;	//服务正在运行,返回true
			}
		}
		return false;			//服务没有运行,返回false
	}
	
}
