package com.lorlalix.https;

import android.content.Context;

import com.lorlalix.net.HttpCli;
import com.lorlalix.utils.NetUtil;

public class HttpUtils {

	/**
	 * The body of a GET on url; "" when the request fails, and "没有网络" when there is no network.
	 */
	public static String getByHttpClient(Context context, String url) {
		if (!NetUtil.isNetworkConnect(context)) {
			return "没有网络";
		}
		return new HttpCli(context).httpRequest(url);
	}
}
