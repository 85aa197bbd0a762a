/*
 * Reports the device's network state through the connectivity service. It can name the kind of the
 * active network, tell whether any active network is available, and classify a type and subtype
 * pair as mobile or not. Each method reads the system state at call time and keeps nothing between
 * calls.
 */
package com.lorlalix.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

	/**
	 * Returns "wifi" for an active Wi-Fi network, "wap" for any other active type, and the text
	 * "null" when there is no active network.
	 */
	public static String isWIFIConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context  
				                          .getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();  

		String ret = "null"; 
		String tag = "null";
		// With no active network, activeNetInfo is null; the exception is swallowed and tag keeps
		// its initial literal.
		try {
			tag = activeNetInfo.getTypeName().toLowerCase();
		} catch (Exception e) {
		}
		// This reference check is true when tag still holds the initial literal, that is, when the
		// lookup above threw.
		if (tag == "null") {
			return ret ;
		}
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			ret = "wifi";  
		} else {
			  ret = "wap";  
		}
		return ret;
	}

	/**
	 * 检查网络连接是否可用
	 */
	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// False when no network is active.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	/**
	 * Every case and the default set true, so any mobile type gives true whatever the subtype;
	 * Wi-Fi and every other type give false.
	 */
	@SuppressLint("ParserError")
	public static boolean GetConnectionNetWorkIsMobile(int nNetType,
			int nSubType) {
		boolean bMobile = false;
		if (ConnectivityManager.TYPE_WIFI == nNetType) {
			bMobile = false;
		} else if (ConnectivityManager.TYPE_MOBILE == nNetType) {
			switch (nSubType) {
			case TelephonyManager.NETWORK_TYPE_EDGE: //EDGE			
				bMobile = true;
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS: //GPRS
				bMobile = true;			
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS: //UMTS
				bMobile = true;			
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA: //HSDPA
				bMobile = true;			
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA
				bMobile = true;			
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0: //EVDO_0
				bMobile = true;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A: //EVDO_A
				bMobile = true;
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT://1xRTT
				bMobile = true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				bMobile = true;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				bMobile = true;			
				break;
			default:
				bMobile = true;
				break;
			}
		}
		return bMobile;
	}
}
