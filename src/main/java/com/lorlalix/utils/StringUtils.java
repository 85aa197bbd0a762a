/*
 * Static helpers for string checks, reading the article font size preference, building cache file
 * paths, downsampling bitmaps, validating email addresses and formatting dates and byte counts.
 * getCachePath joins the outputs of the private getCacheDir, getPckName and getFileName with the
 * public getFileType. The font size methods both read the same "wordsizeshow" preference through
 * SharedPreferencesUtil.
 */
package com.lorlalix.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	/**
	 * Returns true for null, empty, or a string made only of spaces, tabs, carriage returns and
	 * line feeds; any other character, including other Unicode whitespace, makes it false.
	 */
	public static boolean isBlank(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	public static float getWordSize(Context context) {
		// Setting 1 maps to 16, 2 to 18 and 3 to 20; a missing preference defaults to 1, and any
		// other stored value keeps 16.
		int wordSize = SharedPreferencesUtil.getPref(context).getInt(
				"wordsizeshow", 1);
		float wordSize2 = 16;
		if (wordSize == 1) {
			wordSize2 = 16;
		} else if (wordSize == 2) {
			wordSize2 = 18;
		} else if (wordSize == 3) {
			wordSize2 = 20;
		}
		return wordSize2;
	}

	/**
	 * 获取文章的标题大小
	 * 
	 * @param context
	 * @return
	 */
	public static float getTitleWordSize(Context context) {
		// Setting 1 maps to 19, 2 to 20 and 3 to 22, each larger than the body size for the same
		// setting; other values fall back to 16.
		int wordSize = SharedPreferencesUtil.getPref(context).getInt(
				"wordsizeshow", 1);
		float wordSize2 = 16;
		if (wordSize == 1) {
			wordSize2 = 19;
		} else if (wordSize == 2) {
			wordSize2 = 20;
		} else if (wordSize == 3) {
			wordSize2 = 22;
		}
		return wordSize2;
	}

	/**
	 * builds the path of a cache file on the sd card
	 * 
	 * @param url
	 *            -its file name and type name the cache file
	 * @return cache file path
	 */
	public static String getCachePath(Context context, String url) {
		return getCacheDir(context) + getFileName(url) + getFileType(url);
	}

	private static String getCacheDir(Context context) {
		return "/sdcard/" + getPckName(context) + "/cache/content/";
	}

	public static String getFileType(String url) {
		if (url == null) {
			return null;
		}
		String type = "";
		// Takes everything from the last dot in the whole url, dot included, so "a/img.png" gives
		// ".png" and a url with no dot gives "".
		int lastIndexB = url.lastIndexOf(".");
		if (lastIndexB != -1) {
			type = url.substring(lastIndexB);
		}
		return type;
	}

	private static String getPckName(Context context) {
		String pckName = context.getPackageName();
		int lastIndexA = pckName.lastIndexOf(".");
		if (lastIndexA != -1) {
			// Keeps only the last segment of the package name, so "com.lorlalix" becomes
			// "lorlalix".
			pckName = pckName.substring(lastIndexA + 1, pckName.length());
		}
		return pckName;
	}

	private static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		String name = "";
		int lastIndexA = url.lastIndexOf("/");
		int lastIndexB = url.lastIndexOf(".");
		// A name is taken only when a slash exists and the last dot comes after it; "x/readme" or
		// "a.b/c" give "".
		if (lastIndexA != -1 && lastIndexB > lastIndexA) {
			name = url.substring(lastIndexA + 1, lastIndexB);
		}
		return name;
	}

	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Bounds-only decode fills outWidth and outHeight without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxWidthOrHeight = Math.max(options.outWidth, options.outHeight);
		if (maxWidthOrHeight >= 1024) {
			// Images whose longer side is 1024 or more are decoded at half width and half height.
			options.inSampleSize = 2;
		}
		// Reset so the returned options can be passed directly to a real decode of the same path.
		options.inJustDecodeBounds = false;
		return options;
	}

	public static boolean isEmail(String string) {
		String emailString = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		// The string must be non-null, since matches is called on it; the whole input must fit,
		// including a dot and at least two letters in the last domain label.
		if (string.matches(emailString))
			return true;
		else
			return false;
	}

	public static String formatDateTime(Date date, String format) {
		if (date == null) {
			return null;
		}
		// A new formatter is built per call using the default locale, so each call stands alone
		// with no shared formatter.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static String formatFileSize(long fileS) {
		String fileSizeString="";
		// Integer division truncates before widening, so 1536 bytes gives fileKB 1.0 and prints
		// "1KB", and anything under 1024 prints as bytes.
		double fileKB=fileS/1024;
		if (fileKB < 1) {
			fileSizeString = fileS + "Byte(s)";
		} else {
			double fileMB = fileKB / 1024;
			if (fileMB < 1) {
				BigDecimal bd = new BigDecimal(Double.toString(fileKB));
				fileSizeString = bd.setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
			}else{
			double fileGB = fileMB/1024;
			if (fileGB < 1) {
				BigDecimal bd = new BigDecimal(Double.toString(fileMB));
				// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 1.55 MB prints "1.6MB".
				fileSizeString = bd.setScale(1, 4).toPlainString() + "MB";
			}else{
			double fileTB = fileGB/1024;
			if (fileTB < 1) {
				BigDecimal bd = new BigDecimal(Double.toString(fileGB));
				fileSizeString = bd.setScale(1, 4).toPlainString() + "GB";
			}else{
				BigDecimal bd = new BigDecimal(fileTB);
				fileSizeString = bd.setScale(1, 4).toPlainString() + "TB";
			}
			}
			}
		}
		return fileSizeString;
	}

}
