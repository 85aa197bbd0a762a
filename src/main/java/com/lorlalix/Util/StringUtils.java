/*
 * String helpers for blank checks, the reader font size, local cache paths built from a link's
 * base name and extension, and image decode options.
 */
package com.lorlalix.Util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lorlalix.lynn.ISharedPref;

public class StringUtils {
	// 判断字符串是否为空格（STRING==null、””或全是空白字符，都返回true）
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str))
			return true;
		// Only space, tab, CR and LF count as blank; any other character, such as a form feed,
		// returns false.
		for (int index = 0; index < str.length(); ++index) {
			char c = str.charAt(index);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
				return false;
		}
		return true;
	}

	public static float getWordSize(Context context){
		// A missing or unknown value falls back to 18, the same as "normal".
		String str = ISharedPref.getPref(context).getString(
				"word_size", "normal");
		float size = 18;

		if (str.equals("big")) {
			size = 20;
		} else if (str.equals("small")) {
			size = 16;
		}
		return size;
	}
	/** 获取缓存路径  */

	public static String getCachePath(Context context, String linkUrl){
		return new StringBuilder(getCacheDir(context)).append(getFileName(linkUrl)).append(getFileType(linkUrl)).toString();
	}
	
	
	private static String getCacheDir(Context context){
		return "/sdcard/"+getPckName(context)+"/cache/content/";
	}
	
	public static String getFileType(String linkUrl) {
		if(linkUrl==null) return null;
		int index = linkUrl.lastIndexOf(".");
		String type = "";
		// With no dot in the link the type is an empty string.
		if(index!=-1)
			type = linkUrl.substring(index, linkUrl.length()-1);
		return type;
	}
	
	private static String getPckName(Context context){
		String pckName = context.getPackageName();
		// Keeps only the last package segment; for example, "com.lorlalix.lynn" gives "lynn".
		int index = pckName.lastIndexOf(".");
		if(index !=-1)
			pckName = pckName.substring(index+1, pckName.length());
		return pckName;
	}
	
	private static String getFileName(String linkUrl){
		if(linkUrl == null) return null;
		int index1 = linkUrl.lastIndexOf("/");
		int index2 = linkUrl.lastIndexOf(".");
		String name = "";
		// A slash and a dot after it are needed, otherwise the name is empty.
		if(index1 != -1 && index2 != -1 && index2 > index1)
			name = linkUrl.substring(index1+1, index2);
		return name;
	}
	
	public static BitmapFactory.Options getOptions(String imgUrl){
		BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inSampleSize = 1;  
		// The first pass reads only the dimensions; for example, a 1024x768 image has a longest
		// side of 1024, which reaches the threshold, so it is decoded at half size.
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(imgUrl, options);
		int maxWH = Math.max(options.outWidth, options.outHeight);
		if(maxWH>=512*2){
			options.inSampleSize= 2;
		}
		// Reset so the returned options decode pixels when the caller passes them to a decode
		// call.
		options.inJustDecodeBounds = false;  
		return options;
	}

	
}
