package com.lorlalix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/**
	 * A server time "yyyy-MM-dd HH:mm:ss" as the time since then ("刚刚", "5分钟前", "3小时前",
	 * "2天前"); a month or more back, and text that is no such time, are shown as given.
	 */
	public static String getDateDiff(String time) {
		try {
			long minutes = (System.currentTimeMillis() - new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
			if (minutes < 1) {
				return "刚刚";
			} else if (minutes < 60) {
				return minutes + "分钟前";
			} else if (minutes < 24 * 60) {
				return minutes / 60 + "小时前";
			} else if (minutes < 30 * 24 * 60) {
				return minutes / (24 * 60) + "天前";
			}
		} catch (ParseException e) {
		}
		return time;
	}

	/**
	 * A time in milliseconds as "yyyy-MM-dd HH:mm".
	 */
	public static String getSimpleDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
