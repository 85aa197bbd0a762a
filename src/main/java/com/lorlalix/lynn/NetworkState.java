/*
 * Reports whether the device has a connected active network and, when it does, records in a static
 * field whether WiFi or mobile data is up.
 */
package com.lorlalix.lynn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络状态工具类
 * 
 */
public class NetworkState {
	/**
	 * Changed only when isAvailable finds a connection, so after a disconnect it keeps the last
	 * name seen. It starts as unknown.
	 */
	public static String NETWORK_NAME = "unknown";

	/**
	 * 获取当前网络状态:当前网络是否在连接
	 * 
	 * @param context
	 *            调用获取系统服务
	 * @return boolean 联通为true 反之为false
	 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean flag = false;
		// With no connectivity service the result stays false and the network name is left as it
		// was.
		if (cManager != null) {
			NetworkInfo infoString = cManager.getActiveNetworkInfo();
			if (infoString != null && infoString.isConnected()) {
				flag = true;
				NETWORK_NAME = getTypeName(cManager);
			}
		}
		return flag;
	}

	private static String getTypeName(ConnectivityManager cManager) {
		String typeName = "";
		// 设备不支持某种网络时getNetworkInfo返回null
		NetworkInfo wifiInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		// WiFi wins when both are up, and a connecting state also counts. An empty string comes
		// back when neither type is connected or connecting.
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			typeName = "WIFI";
		} else if (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING) {
			typeName = "MOBILE";
		}
		return typeName;
	}
}
