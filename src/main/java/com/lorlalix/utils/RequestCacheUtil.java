package com.lorlalix.utils;

import android.content.Context;

import com.lorlalix.https.HttpUtils;

public class RequestCacheUtil {

	/**
	 * A GET on url through HttpUtils. With useCache a reply is kept in OffLine's content cache,
	 * and that cached reply is served when the request gives nothing (no network, or a failure).
	 * type and name describe the content ("json", "content").
	 */
	public static String getRequestContent(Context context, String url,
			String type, String name, boolean useCache) {
		String content = HttpUtils.getByHttpClient(context, url);
		OffLine offLine = OffLine.getInstance(context);
		if (content.equals("") || content.equals("没有网络")) {
			if (useCache && offLine.getContentFileIsExist(url)) {
				content = offLine.getContentOffLine(url);
			}
		} else if (useCache) {
			offLine.setContentOffLineSave(url, content);
		}
		return content;
	}
}
