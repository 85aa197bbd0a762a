/*
 * Downloads a GIF from a URL into a cache directory on external storage and shows it in a GifView.
 * run does the network and file work on whatever thread executes it, then posts success or failure
 * to a handler that updates the view. The cache path is built from the last segment of the package
 * name and the file name in the URL, so a file already on disk is reused without downloading.
 */
package com.lorlalix.lynn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import com.lorlalix.lynn.gifview.GifView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncGifTask implements Runnable {
	final String tag = "AsyncImageTask";
	private GifView imageView = null;
	private String url = null;
	private AsyncHandler handler = null;
	/**
	 * -1 means no fallback image has been set.
	 */
	private int failRes = -1;
	/**
	 * handleMessage switches on these two codes as the literals 1 and 2.
	 */
	private final int SUCCE = 1;
	private final int FAIL = 2;
	private Display display = null;

	public AsyncGifTask(GifView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
		// The no-argument Handler binds to the constructing thread's Looper, so the task must be
		// built on the UI thread for handleMessage to touch the view.
		handler = new AsyncHandler();
	}

	@Override
	public void run() {
		File file = new File(getCacheDir(this.imageView.getContext()));
		file.mkdirs();
		// mkdirs returns false when the directory already exists, so existence is checked instead;
		// if the directory still does not exist, no message is sent and the view is left as it is.
		if (file.exists()) {
			if (this.saveImage()) {
				handler.sendEmptyMessage(SUCCE);
			} else {
				handler.sendEmptyMessage(FAIL);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private final class AsyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				File fileSucc = new File(getCachePath(imageView.getContext()));
				if (fileSucc.exists()) {
					try {
						imageView.setGifImageType(GifView.GifImageType.COVER);
						imageView.setGifImage(new FileInputStream(fileSucc));
						imageView.showCover();


					} catch (FileNotFoundException e) {
						imageView.setImageResource(failRes);
						Log.e("show gif error", "end show gif");
					}
				} else {

					imageView.setImageResource(failRes);
				}

				break;
			case 2:
				// With no fallback set, a failure leaves the view untouched.
				if (failRes != -1) {
					imageView.setImageResource(failRes);
				}
				break;
			default:
				break;
			}
		}
	}

	public void setFailBitmap(int bitmapid) {
		failRes = bitmapid;
	}

	public int getFailBitmap() {
		return failRes;
	}

	private boolean saveImage() {
		boolean result = false;

		File file = new File(getCachePath(imageView.getContext()));
		if (!file.exists()) {
			HttpURLConnection conn = null;
			OutputStream os = null;
			try {
				URL downImageURl = new URL(url);
				conn = (HttpURLConnection) downImageURl.openConnection();
				// Allows 20 s to connect and up to 300 s for any single read.
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(300000);
				conn.setDoInput(true);
				conn.setRequestProperty("Accept-Language", "zh-cn");
				conn.setRequestMethod("GET");
				conn.connect();
				// A response other than 200 writes nothing and leaves result false.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					int read = 0;
					byte[] buf = new byte[1024];
					os = new FileOutputStream(
							this.getCachePath(imageView.getContext()));
					// Copies the body in 1024-byte chunks until read returns -1 at the end of the
					// stream.
					while ((read = is.read(buf)) != -1) {
						os.write(buf, 0, read);
					}
					result = true;
				}
			} catch (MalformedURLException ex) {
				Log.e(tag, "saveImage():MalformedURLException" + ex.toString());
			} catch (IOException ex) {
				Log.e(tag, "saveImage():IOException" + ex.toString());
				result = false;
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
					if (conn != null && conn.getResponseCode() == 200) {
						conn.disconnect();
					}
				} catch (IOException ex) {
					Log.e(tag, "IOException_2:" + ex.toString());
				}
				// Deleting the file after a failed or interrupted download stops the next run from
				// treating a partial file as cached.
				if (!result) {
					file.delete();
				}
			}
		} else {
			// already cached
			result = true;
		}
		return result;
	}

	/**
	 * Example: package "com.lorlalix" and url "img/pic.gif" give "/sdcard/lorlalix/cache/pic.gif".
	 */
	public String getCachePath(Context context) {
		return getCacheDir(context) + this.getFileName(url)
				+ this.getFileType(url);
	}

	@SuppressLint("SdCardPath")
	private String getCacheDir(Context context) {
		return "/sdcard/" + this.getPckName(context) + "/cache/";
	}

	private String getPckName(Context context) {
		String pckName = context.getPackageName();
		// Keeps only the text after the final dot, and uses a name without dots whole.
		int indexA = pckName.lastIndexOf(".");
		if (indexA != -1) {
			pckName = pckName.substring(indexA + 1, pckName.length());
		}
		return pckName;
	}

	private String getFileName(String url) {
		if (url == null) {
			return null;
		}
		int indexA = url.lastIndexOf("/");
		int indexB = url.lastIndexOf(".");
		String name = "";
		// If the last dot comes before the last slash, name is "".
		// With no slash or no dot, both name and type are "".
		if (indexA != -1 && indexB > indexA) {
			name = url.substring(indexA + 1, indexB);
		}
		return name;
	}

	private String getFileType(String url) {
		if (url == null) {
			return null;
		}
		int indexA = url.lastIndexOf("/");
		int indexB = url.lastIndexOf(".");
		String type = "";
		// Unlike getFileName, this only needs both characters to be present, so "a.b/c" gives name
		// "" and type ".b/c", while "x/p.gif?v=1" gives type ".gif?v=1".
		if (indexA != -1 && indexB != -1) {
			type = url.substring(indexB, url.length());
		}
		return type;
	}

	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dip at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public Display getDisplay() {
		return display;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

}
