/*
 * Reads the active network from ConnectivityManager and reduces it to a label, an availability
 * flag or a mobile/not-mobile result. Each static method queries the system on its own, with no
 * shared state.
 */
package com.lorlalix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 处理手机联网信息
 * 
 */
public class NetUtil {
	/**
	 * 判断是否开启WIFI,如果未开启WIFI,则是手机上网
	 * 
	 * @param context
	 * @return
	 */
	public static String isWIFIConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null with no active network; the NullPointerException from
		// getTypeName is caught and mapped to "null".
		NetworkInfo info = cm.getActiveNetworkInfo();
		String netName;
		try {
			netName = info.getTypeName().toLowerCase();
		} catch (Exception e) {
			netName = "null";
		}

		if (netName == "null") {
			return "null";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else {
			return "wap";
			
		}
	}

	/**
	 * 判断是否连网
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnect(Context context) {
		boolean result = false;
		ConnectivityManager cm;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself available.
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null) {
			result = netinfo.isAvailable();
		}
		return result;
	}

	/**
	 * 判断是否为手机移动网络上网
	 * @param networkType
	 * @param networkSubType
	 * @return boolean
	 */
	@SuppressLint("ParserError")
	public static boolean GetConnectionNetWorkIsMobile(int networkType, int networkSubType) {
		boolean ifMobileNet = false;
		// Only TYPE_MOBILE passes. Every listed subtype and the default all fall through to true,
		// so any mobile subtype returns true and any other type false.
		if (networkType != ConnectivityManager.TYPE_WIFI && networkType == ConnectivityManager.TYPE_MOBILE) {
			// 移动网络的任何子类型都视为手机上网
			switch (networkSubType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			default:
				ifMobileNet = true;
				break;
			}
		}
		return ifMobileNet;
	}

}
