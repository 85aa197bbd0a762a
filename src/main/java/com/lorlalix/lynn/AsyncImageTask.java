/*
 * Downloads an image from a URL into a file cache on external storage on a worker thread, then
 * decodes it, stores it in a memory cache keyed by the URL and shows it on an ImageView. run()
 * calls saveImage(), which skips the download when the cache file already exists, then posts SUCCE
 * or FAIL to AsyncHandler. The handler decodes with a sample size from computeSize or
 * computeSizeForContent and stores the bitmap in BitmapUtil (content images) or BitmapManager
 * (others). It then sets the bitmap as the image or the background, depending on isBackground,
 * content, isimage, isplay and display. All flags are read while the task runs and when the
 * message arrives, so setters must be called before the task is started.
 */
package com.lorlalix.lynn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AsyncImageTask implements Runnable {

	private ImageView imageView = null;
	private String url = null;
	/**
	 * Receives the result posted by run(); it is created in the constructor, so it delivers on the
	 * looper of the thread that builds the task.
	 */
	private AsyncHandler handler = null;
	/**
	 * -1 means no fallback drawable; FAIL then leaves the view unchanged.
	 */
	private int failRes = -1;
	private int sampleSize = 2;

	final String tag = "AsyncImageTask";
	private final int SUCCE = 1;
	private final int FAIL = 2;

	/**
	 * When true, results go to the view's background and layout is sized through ImageViewUtil
	 * instead of setImageBitmap.
	 */
	private boolean isBackground = false;
	
	private Display display = null;
	/**
	 * Selects the "cache/content/" directory, the BitmapUtil cache and the 1024 px sampling
	 * threshold instead of "cache/", BitmapManager and 640 px.
	 */
	private boolean content = false ;
	private boolean isplay = false ;
	private boolean isimage = false ;

	/**
	 * Must run on a thread with a Looper, normally the UI thread, because the Handler is bound
	 * here.
	 */
	public AsyncImageTask(ImageView imageView, String url) {
		this.imageView = imageView;
		this.url = url;
		this.handler = new AsyncHandler();
	}
	
	public void run() {
		String cacheDir = getCacheDir(imageView.getContext());
		File fc = new File(cacheDir);
		// If the directory cannot be created, no message is posted at all, so neither the image
		// nor the fail resource is shown.
		fc.mkdirs();

		boolean isC = fc.exists();
		if (isC) {
			if (saveImage()){
				handler.sendEmptyMessage(SUCCE);
			} else {
				handler.sendEmptyMessage(FAIL);
				Log.e(tag, "fail_the url is:" + url);
			}
		}
	}

	public void setFailBitmap(int resId) {
		this.failRes = resId;
	}

	public int getFailBitmap() {
		return failRes;
	}

	public void setInSampleSize(int size) {
		this.sampleSize = size;
	}

	public void setBackground(boolean is) {
		this.isBackground = is;
	}

	@SuppressWarnings("resource")
	private boolean saveImage() {
		// an already cached file counts as saved
		boolean isSaved = true;
        // An existing file at the cache path is taken as a finished download and returned as saved
        // without any network access.
        File file = new File(getCachePath(imageView.getContext()));
		if(!file.exists()){
			isSaved = false;
            URL urlCon = null; 
            HttpURLConnection con = null;
            OutputStream out = null ;  
            InputStream ins = null;
            
			try {
				urlCon = new URL(url);
	     
		    	con = (HttpURLConnection)urlCon.openConnection();
		    	// Waits 20 s to connect and up to 5 min between reads before an IOException ends
		    	// the download.
		    	con.setConnectTimeout(20 * 1000);  
		    	con.setReadTimeout(5 * 60 * 1000);  
		    	con.setDoInput(true);
		    	con.setRequestProperty("Accept-Language", "zh-cn");
		    	con.setRequestMethod("GET");  
		        con.connect();
		        // Any status other than 200 leaves isSaved false and creates no file.
		        if (con.getResponseCode() == 200) {
		        	ins = con.getInputStream(); 
		    		byte[] bytes = new byte[1024];
		    		int result = 0 ;
		    		out = new FileOutputStream(getCachePath(imageView.getContext()));  
		    		// Copies the body in 1 KB chunks until read() returns -1 at end of stream.
		    		while ((result = ins.read(bytes)) != -1){
		    			out.write(bytes, 0, result);
		    		}
		            isSaved = true ;
		        }
				
			} catch (MalformedURLException e) {
				Log.e(tag, "saveImage():MalformedURLException" + e.toString());
			} catch (IOException e) {
				Log.e(tag, "saveImage():IOException" + e.toString());
			} finally{
				try {
					if(out != null){
						out.flush();
						out.close();
					}
			    	if(con != null && con.getResponseCode() == 200){
			    		con.disconnect();
			    	}
				} catch (IOException e) {
					Log.e(tag, "IOException_2:" + e.toString());
				}
				// A file opened but not completed is deleted, since an existing file would
				// otherwise count as cached on the next call.
				if (!isSaved && out != null) {
					file.delete();
				}
			}
		}
		return isSaved;
	}

	/**
	 * Concatenates directory, name and extension, so two URLs with the same final file name share
	 * one cache file.
	 */
	public String getCachePath(Context context) {
		return getCacheDir(context) + getFileName(url) + getFileType(url);
	}
	
	@SuppressLint("SdCardPath")
	private String getCacheDir(Context context) {
		String dir = null ;
		// With package "com.example.app" this gives "/sdcard/app/cache/" or, for content,
		// "/sdcard/app/cache/content/".
		if (!content) {
			dir = "/sdcard/" + getPckName(context) + "/cache/";
		}else {
			dir = "/sdcard/" + getPckName(context) + "/cache/content/";
		}
		return dir;
	}
	
	/**
	 * Keeps only the text after the last ".": "com.example.app" gives "app"; a name without a dot
	 * is returned whole.
	 */
	private String getPckName(Context context) {
		String packageName = context.getPackageName();
		int index = packageName.lastIndexOf(".");
		if (index != -1) {
			packageName = packageName.substring(index + 1, packageName.length());
		}
		return packageName;
	}
	
	/**
	 * Takes the text between the last "/" and the last ".", e.g. ".../img/pic.jpg" gives "pic". It
	 * is empty when either character is absent or the last "." comes before the last "/", and null
	 * for a null url.
	 */
	public String getFileName(String url) {
		String fileName = null;
		if (url == null) {
			fileName = null;
		} else {
			int mIndex = url.lastIndexOf("/");
			int eIndex = url.lastIndexOf(".");
			fileName = "";
			if (mIndex != -1 && eIndex > mIndex) {
				fileName = url.substring(mIndex + 1, eIndex);
			}
		}
		return fileName;
	}
	
	/**
	 * Returns null for a null url and "" when the url has no ".".
	 */
	public String getFileType(String url) {
		String fileType = null;
		if (url == null) {
			fileType = null;
		} else {
			int eIndex = url.lastIndexOf(".");
			fileType = "";
			if (eIndex != -1) {
				fileType = url.substring(eIndex, url.length() - 1);
			}
		}
		return fileType;
	}

	@SuppressLint("HandlerLeak")
	private final class AsyncHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bit = null ;
			switch (msg.what) {
				case SUCCE: {
					// Decoding is skipped when the URL is already cached; an OutOfMemoryError
					// empties that whole cache and leaves bit null, so nothing is stored.
					if (content) {
						if (!BitmapUtil.shareManager().exist(url)) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = computeSizeForContent(getCachePath(imageView.getContext()));
							try {
								bit = BitmapFactory.decodeFile(getCachePath(imageView.getContext()), options);
							} catch (OutOfMemoryError o) {
								BitmapUtil.shareManager().removeAll();
								Log.e(tag, getClass().getSimpleName() + "-[117]-" + o.toString());
							}
							if (bit != null){
								BitmapUtil.shareManager().putBitmap(url, bit);
							}
						}
					}else {
						if (!BitmapManager.shareManager().exist(url)) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = computeSize(getCachePath(imageView.getContext()));
							try {
								bit = BitmapFactory.decodeFile(getCachePath(imageView.getContext()),options);
							} catch (OutOfMemoryError o) {
								BitmapManager.shareManager().removeAll();
								Log.e(tag, getClass().getSimpleName() + "-[117]-" + o.toString());
							}
							if (bit != null){
								BitmapManager.shareManager().putBitmap(url, bit);
							}
						}
					}

					// In the foreground path, isimage chooses a plain setImageBitmap; otherwise
					// the view is resized first.
					if (!isBackground) {
						if (content) {
							imageView.setImageBitmap(BitmapUtil.shareManager().getBitmap(url));
						}else if (isimage) {
							imageView.setImageBitmap(BitmapManager.shareManager().getBitmap(url));
						}else {
							// Width follows a 240:180 (4:3) ratio of the current height, e.g.
							// height 90 gives width 120; a view not yet laid out has height 0 and
							// gets 0 by 0 params.
							int width1 = 240 ;
							int height1 = 180 ;
							int tagHeight1 = imageView.getHeight();
							int tagWidth1 = ((tagHeight1 * width1) / height1) ;
							LinearLayout.LayoutParams viewparam = new LinearLayout.LayoutParams(tagWidth1,tagHeight1);
							imageView.setLayoutParams(viewparam);
							imageView.setImageBitmap(BitmapManager.shareManager().getBitmap(url));
						}
					}else {
						// Background path: nothing is drawn unless the cached bitmap is present,
						// e.g. after a failed decode.
						if (content ) {
							if (BitmapUtil.shareManager().getBitmap(url) != null) {
								
								// Without a Display, ImageViewUtil sizes the view without screen
								// dimensions; play images use layoutPlayImageView whether or not a
								// Display is set.
								if (display == null) {
									if (!isplay) {
										ImageViewUtil.layoutImageView(imageView,BitmapUtil.shareManager().getBitmap(url),dip2px(imageView.getContext(), 20));
									}else {
										ImageViewUtil.layoutPlayImageView(imageView,BitmapUtil.shareManager().getBitmap(url));
									}
								}else {
									if (!isplay) {
										ImageViewUtil.layoutImageView(display,imageView,BitmapUtil.shareManager().getBitmap(url),dip2px(imageView.getContext(), 20));
									}else {
										ImageViewUtil.layoutPlayImageView(imageView,BitmapUtil.shareManager().getBitmap(url));
									}
								}
						  		imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.shareManager().getBitmap(url)));  
							}
						}else {
							if (BitmapManager.shareManager().getBitmap(url) != null) {
								if (isimage) {
									if (display == null) {
										ImageViewUtil.layoutImageView(imageView,BitmapManager.shareManager().getBitmap(url),dip2px(imageView.getContext(), 20));
									}else {
										ImageViewUtil.layoutImageView(display,imageView,BitmapManager.shareManager().getBitmap(url),dip2px(imageView.getContext(), 20));
									}
							  		imageView.setBackgroundDrawable(new BitmapDrawable(BitmapManager.shareManager().getBitmap(url))); 
								}else {
									int width1 = 240 ;
									int height1 = 180 ;
									int tagHeight1 = imageView.getHeight();
									int tagWidth1 = ((tagHeight1 * width1) / height1) ;
									LinearLayout.LayoutParams viewparam = new LinearLayout.LayoutParams(tagWidth1,tagHeight1);
									imageView.setLayoutParams(viewparam);
									imageView.setImageBitmap(BitmapManager.shareManager().getBitmap(url));
								}
							}
						}
					}
					
					break;
				}
				case FAIL: {
					// The fail drawable goes to the image or the background to match where a
					// success would have drawn.
					if (failRes != -1) {
						if (!isBackground) {
							imageView.setImageResource(failRes);
						}else {
							imageView.setBackgroundResource(failRes);
						}
					}
					break;
				}
			}
		}
	}
	
	public Display getDisplay() {
		return display;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	public boolean getImage() {
		return isimage;
	}

	public void setImage(boolean image) {
		this.isimage = image;
	}

	public boolean isContent() {
		return content;
	}

	public void setContent(boolean content) {
		this.content = content;
	}

	public boolean isPlay() {
		return isplay;
	}

	public void setPlay(boolean play) {
		this.isplay = play;
	}
	/**
	 * Rounds to the nearest pixel: 20 dp at density 1.5 gives 30.5 + 0.5 → 30; a null context also
	 * yields 30.
	 */
	private int dip2px(Context context, float dpValue) {
		int result = 30;
		
		if (context != null){
			final float scale = context.getResources().getDisplayMetrics().density;
			result = (int) (dpValue * scale + 0.5f);
		}
		
		return result ;

	}
	
	/**
	 * Picks the sample size for decoding the image.
	 */
	private int computeSizeForContent(String pathName) {
		// Reads only the bounds, then halves the decode when the longer side is at least 1024 px:
		// 1200x800 gives 2, 800x600 gives 1. An unreadable file reports -1 sizes and gives 1.
		int scale = 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int iw = options.outWidth;
		int ih = options.outHeight;
		if (Math.max(iw, ih) < 1024) {
			scale = 1;
		}
		return scale;
	}
	
	/**
	 * Picks the sample size for decoding the image.
	 */
	private int computeSize(String pathName) {
		// Same bounds check with a 640 px threshold: 800x480 gives 2, 600x400 gives 1.
		int scale = 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int iw = options.outWidth;
		int ih = options.outHeight;
		if (Math.max(iw, ih) < 640) {
			scale = 1;
		}
		return scale;
	}
}
