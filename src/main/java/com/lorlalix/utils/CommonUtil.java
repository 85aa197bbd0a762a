package com.lorlalix.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.lorlalix.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class CommonUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The screen's width and height in pixels.
	 */
	public static int[] getDeviceWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * A GIF's snapshot ".../N_play.jpg" gives the GIF ".../N.gif".
	 */
	public static String getGifUrl(String url) {
		return url.replace("_play.jpg", ".gif");
	}

	public static void logD(String msg) {
		if (AppContext.DEBUG) {
			Log.d("humor", msg);
		}
	}

	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Copies the picture at url, from the image cache when it is there, into the pictures folder
	 * under its own file name. Returns false when that fails.
	 */
	public static boolean saveImage(Context context, String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File cached = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		try {
			InputStream in = cached != null ? new FileInputStream(cached) : new URL(url).openStream();
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, url.substring(url.lastIndexOf('/') + 1)));
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void notify(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
