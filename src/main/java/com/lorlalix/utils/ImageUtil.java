/*
 * Downloads images by URL and keeps them in two caches: a memory map of soft references keyed by
 * URL, and PNG files named by the MD5 of the URL, stored under external storage or the app cache
 * dir. setThumbnailView builds the file path, tags the ImageView with it and calls
 * loadThumbnailImage. That method checks memory under the lock, then disk. On a miss it queues a
 * download on ThreadPoolManager, which fills the map, posts the bitmap through a Handler to
 * ImageCallback and saves the file. loadImage sizes the view from screen width. checkCache later
 * deletes old files from any cache folder over 50 MB.
 */
package com.lorlalix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlalix.R;
import com.lorlalix.db.DBHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

/**
 * 图片下载并且缓存到本地
 *
 */
public class ImageUtil {

	/**
	 * Placeholder drawable set as the view background while a download is pending.
	 */
	private static final int Default_Img = R.drawable.jiazaizhong;
	private static int DayCount = 15;
	/**
	 * 15 days in milliseconds: 15*24*60*60*1000 = 1,296,000,000, which still fits in int before
	 * being widened to long.
	 */
	private static final long CLEARTIME = DayCount * 24 * 60 * 60 * 1000;

	/**
	 * Guards imageCache, which is read on the caller's thread and written from pool threads.
	 */
	private static Object lock = new Object();

	/**
	 * Keys are image URLs, not file paths. A reference the GC has cleared is treated as a miss and
	 * falls through to the disk lookup.
	 */
	private static LinkedHashMap<String, SoftReference> imageCache = new LinkedHashMap<String, SoftReference>(
			20);

	/**
	 * 异步加载缩略图
	 * 
	 * @param imageUrl
	 *            图片URL
	 * @param iv_item_image
	 * @param context
	 */
	public static void setThumbnailView(String imageUrl,
			ImageView iv_item_image, Context context,
			ImageCallback callback, boolean b) {

		DBHelper dbHelper = DBHelper.getInstance(context);
		String md5 = md5(imageUrl);
		// 没有SD卡
		if (!CommonUtil.sdCardIsAvailable()) {
			String cachePath = context.getCacheDir().getAbsolutePath() + "/" + md5;
			// This overload always passes imageSize 2, so a hit only gets minimum width and height
			// set.
			setThumbnailImage(context, iv_item_image, imageUrl, cachePath, dbHelper, callback, b, 2);
		} else {
			String imagePath = getExternalCacheDir(context) + File.separator
					+ md5;
			setThumbnailImage(context, iv_item_image, imageUrl, imagePath, dbHelper, callback, b, 2);
		}
	}
	
	/**
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static String getCachePath( Context context, String imageUrl) {
		// Uses the same path scheme as the first setThumbnailView overload, so callers can locate
		// the file that overload cached.
		String md5 = md5(imageUrl);
		String  cachePath = "";
		// 没有SD卡
		if (!CommonUtil.sdCardIsAvailable()) {
			cachePath = context.getCacheDir().getAbsolutePath() + "/" + md5;
		} else {
			cachePath = getExternalCacheDir(context) + File.separator
					+ md5;
		}
		
		return cachePath;
	}

	/**
	 * 
	 * @param imageUrl
	 * @param iv_item_image
	 * @param context
	 * @param imageSize
	 *            (1)差不多整个屏幕的大小 (2)半个屏幕大小 (3)四分之一屏幕大小 (4)屏幕宽度减去两倍边距再减10像素,高度按比例
	 */
	public static void setThumbnailView(String imageUrl,
			ImageView iv_item_image, Context context,
			ImageCallback callback, boolean b, int imageSize) {

		DBHelper dbHelper = DBHelper.getInstance(context);
		String md5 = md5(imageUrl);
		// 没有SD卡
		if (!CommonUtil.sdCardIsAvailable()) {
			// Unlike the other overload and getCachePath, this puts internal-storage files under
			// an extra "lorlalix" folder, so their cached files are not shared.
			String cachePath = context.getCacheDir().getAbsolutePath() + "/lorlalix/" + md5;
			setThumbnailImage(context, iv_item_image, imageUrl, cachePath, dbHelper, callback, b, imageSize);
		} else {
			String imagePath = getExternalCacheDir(context) + File.separator
					+ md5;
			setThumbnailImage(context, iv_item_image, imageUrl, imagePath, dbHelper, callback, b, imageSize);
		}

	}
	/**
	 * 获取SD卡的缓存路径
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String getExternalCacheDir(Context context) {
		// Fixed folder under the external storage root; the context argument is not used in
		// building it.
		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SD卡目录
		String cacheDir = sdCardDir.getPath() + "/lorlalix/cache/img/";
		return cacheDir;
	}
	
	
	/**
	 * 首先判断该SDK版本是否能使用Context.getExternalCacheDir
	 * 
	 * @return
	 */
	public static boolean hasExternalCacheDir() {

		// Only checks for API level 8 or above; nothing in this class calls it.
		return Build.VERSION.SDK_INT >= 8;
	}

	/**
	 * 异步设置缩略图
	 * 
	 * @param iv_item_image
	 * @param imagePath
	 *            缓存文件路径(md5加密过的图片名字)
	 * @param dbHelper
	 *            数据库操作助手
	 * @param callback
	 */
	private static void setThumbnailImage(Context context,
			ImageView iv_item_image, String imageUrl, String imagePath,
			DBHelper dbHelper, ImageCallback callback, 
			boolean b, int imageSize) {
		// Returns a memory or disk hit immediately. Otherwise it returns null, starts a download,
		// and the default image shows until the callback runs, which finds the view by this tag.
		iv_item_image.setTag(imagePath);
		Bitmap thumbnail = loadThumbnailImage(iv_item_image, imagePath,
				imageUrl, dbHelper, callback, b);

		if (thumbnail == null) {
			// 加载默认图片
			iv_item_image.setBackgroundDrawable(context.getResources()
					.getDrawable(Default_Img));
		} else {
			// A memory or disk hit is sized and shown synchronously; the callback is not used in
			// that case.
			loadImage(context,thumbnail, iv_item_image, imageSize);
		}
	}

	/**
	 * 根据图片尺寸设置控件大小并显示图片
	 * 
	 * @param context
	 * @param thumbnail
	 * @param iv_item_image
	 */
	@SuppressWarnings("deprecation")
	public static void loadImage(Context context,
			Bitmap thumbnail, ImageView iv_item_image, int imageSize) {
		
		LinearLayout.LayoutParams layParams;
		int width;
		int height;
		// Example: density 2.0 gives 40*2+0.5 = 80.5, truncated to an 80 px margin.
		float density = context.getResources().getDisplayMetrics().density;
		// 将40dp转换为像素值,作为边距
		int viewWidth = (int) (40 * density + 0.5f);
		Display display = null;
		int fitWidth = thumbnail.getWidth();
		int fitHeight = thumbnail.getHeight();
		// Fallback width used when context is not an Activity, since the cast then throws and the
		// catch leaves 480.
		int screenWidth = 480;
		try {
			display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			screenWidth = display.getWidth();
		} catch (Exception e) {
			// 不是Activity时使用默认屏幕宽度
		}

		// Integer math keeps the aspect ratio. Example: screen 720, margin 80 gives width 640; a
		// 400x300 image then gives 640*300/400 = 480.
		int viewHeight = (screenWidth - viewWidth) * fitHeight / fitWidth;
		layParams = new LinearLayout.LayoutParams(screenWidth - viewWidth, viewHeight);
		// With screen 720 and margin 80: case 1 is 640 wide, case 2 320, case 3 160, case 4
		// 720-160-10 = 550; height follows the image ratio. Cases 5 and 6 are fixed pixel sizes.
		// Any other value leaves the layout unchanged but still sets the image.
		switch (imageSize) {
		case 1:
			width = screenWidth - viewWidth;
			height = width * fitHeight / fitWidth;
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, height);
			iv_item_image.setLayoutParams(para);
			break;
		case 2:
			width = (screenWidth - viewWidth) / 2;
			height = width * fitHeight / fitWidth;
			iv_item_image.setMinimumHeight(height);// 设置该组件的最小高度
			iv_item_image.setMinimumWidth(width);
			break;

		case 3:
			width = (screenWidth - viewWidth) / 4;
			height = width * fitHeight / fitWidth;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
					height);
			iv_item_image.setLayoutParams(param);
			break;
		case 4:
			width = screenWidth - viewWidth * 2 - (int) (10);
			height = width * fitHeight / fitWidth;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			iv_item_image.setLayoutParams(layoutParams);
			break;
		case 5:
			width = 240;
			height = 180;
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, height);
			iv_item_image.setLayoutParams(layoutParams1);
			break;
		case 6:
			width = 115;
			height = 115;
			layParams = new LinearLayout.LayoutParams(width, height);
			break;
		}

		// Set as background rather than source, so the bitmap stretches to whatever bounds the
		// view ends up with.
		iv_item_image.setBackgroundDrawable(new BitmapDrawable(thumbnail));

	}

	/**
	 * 获取缓存的图片(从本地缓存文件读取)
	 * 
	 * @param imagePath
	 *            缓存的图片路径
	 * @param imageUrl
	 *            图片路径
	 * @param dbHelper
	 *            数据库操作助手
	 * @return
	 */
	private static Bitmap getImageFromDB(String imagePath, String imageUrl,
			DBHelper dbHelper) {

		// 仅靠本地缓存来实现,不抛弃空间换取时间的解决方案
		Bitmap thumbnail = getImageFromLocal(imagePath);

		// The result comes only from the disk file; dbHelper is not consulted.
		return thumbnail;
	}

	/**
	 * 保存图片
	 * 
	 * @param imagePath
	 * @param buffer
	 * @throws IOException
	 */
	public static void saveImage(String imagePath, byte[] buffer)
			throws IOException {
		// Writes only when the file does not already exist, so an existing cache file is never
		// replaced; IOExceptions reach the caller.
		File f = new File(imagePath);
		if (!f.exists()) {
			File parentDir = f.getParentFile();
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(imagePath);
			fos.write(buffer);
			fos.flush();
			fos.close();
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param imagePath
	 * @param bm
	 */
	public static void saveImage(String imagePath, Bitmap bm) {

		if (bm == null || imagePath == null||"".equals(imagePath)) {
			return;
		}

		File f = new File(imagePath);
		// An existing file is left as is, matching the byte[] overload.
		if (!f.exists()) {
			try {
				File parentDir = f.getParentFile();
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}
				f.createNewFile();
				FileOutputStream fos = new FileOutputStream(f);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			} catch (FileNotFoundException e)

			{
				// Removes a partly written file so a later read does not find an incomplete image.
				f.delete();// 删除文件如果异常的话
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();// 删除文件如果异常的话
			}
		}

	}

	/**
	 * 从本地获取图片
	 * 
	 * @param imagePath
	 *            图片路径
	 * @return
	 */
	public static Bitmap getImageFromLocal(String imagePath) {
		File file = new File(imagePath);
		Bitmap thumbnail = null;
		if (file.exists()) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = computeSize(imagePath);
			thumbnail = BitmapFactory.decodeFile(imagePath, option);
			// Touching the file resets its age, so clear() keeps images that are still being
			// viewed.
			file.setLastModified(System.currentTimeMillis());
		}
		return thumbnail;
	}

	/**
	 * 计算图片需要缩放的比例
	 * 
	 * @param path
	 * @return
	 */
	private static int computeSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 读取图片尺寸
		options.inSampleSize = 1;
		// Reads only the header to get dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 2;
		// Example: a 2000x1500 file has max 2000 ≥ 1024, so size 2 and decodes at 1000x750. An
		// 800x600 file gives 1. Unreadable bounds give -1, so also 1.
		int max = Math.max(options.outWidth, options.outHeight);

		if (max < 1024) {
			size = 1;
		}
		return size;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param imagePath
	 */
	private static void deleteImageFromLocal(String imagePath) {
		File file = new File(imagePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 加载缩略图方法
	 * 
	 * @param imageView
	 * @param imagePath
	 * @param imgUrl
	 * @param dbHelper
	 * @param callback
	 */
	public static Bitmap loadThumbnailImage(final ImageView imageView,
			final String imagePath, final String imgUrl, 
			final DBHelper dbHelper, 
			final ImageCallback callback, final boolean b) {

		synchronized (lock) {
			// Memory lookup comes first, keyed by URL.
			if (imageCache.containsKey(imgUrl)) {
				SoftReference softReference = (SoftReference) imageCache
						.get(imgUrl);
				Bitmap drawable = (Bitmap) softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}

		// The disk decode runs on the caller's thread before any download is considered.
		final Bitmap thumbnail = getImageFromDB(imagePath, imgUrl, dbHelper);
		if (null == thumbnail) {
			// The Handler binds to the calling thread's Looper, so this method must be called on a
			// Looper thread, normally the main one, and the callback runs there.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					if (message.obj != null) {
						Bitmap thumbnail = (Bitmap) message.obj;
						// imagePath is passed so the callback can compare it with the tag set in
						// setThumbnailImage and skip views that were recycled for another image.
						callback.loadImage(imageView, thumbnail, imagePath);
					}
				}
			};

			Runnable runnable = new Runnable() {
				public void run() {
					URL imageUrl = null;
					try {
						imageUrl = new URL(imgUrl);
						URLConnection connection = imageUrl.openConnection();
						// Connect and read each give up after 5 seconds; the resulting IOException
						// is only printed, and no message is sent.
						connection.setConnectTimeout(5000);
						connection.setReadTimeout(5000);
						connection.connect();
						InputStream is = connection.getInputStream();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Rect outPadding = new Rect(0, 0, 0, 0);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(is, outPadding, options);
						} finally {
							is.close();
						}
						
						synchronized (lock) {
							// A null bitmap is stored too; its reference then returns null, so the
							// next lookup still falls through to disk and download.
							imageCache.put(imgUrl, new SoftReference<Bitmap>(
									bitmap));
						}

						Message msg = handler.obtainMessage();
						
						msg.obj = bitmap;
						
						// Sent before saving, so the view updates without waiting for the disk
						// write; a null obj is ignored by handleMessage.
						handler.sendMessage(msg);

						if (null != bitmap) {
							saveImage(imagePath, bitmap);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						Log.e(ImageUtil.class.getName(), "图片url不存在");
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			};

			ThreadPoolManager.getInstance().addTask(runnable);
		}
		// Null here means a download was queued and the caller should show a placeholder.
		return thumbnail;
	}

	/**
	 * md5加密
	 * 
	 * @param str
	 * @return
	 */
	private static String md5(String str) {
		// The same URL always maps to the same file name, which is how every method here finds a
		// cached file.
		return MD5.encode(str);
	}

	/**
	 * 回调函数接口
	 * 
	 */
	public interface ImageCallback {

		/**
		 * Invoked on the Handler's thread with the downloaded bitmap and its cache path.
		 */
		public void loadImage(ImageView imageView, Bitmap thumbnail,
				String imagePath);

	}
	/**
	 * 检测缓存
	 * @param c
	 */
	public static void checkCache(final Context c){
		// Runs on its own thread because getFileSize and clear walk whole directory trees.
		new Thread() {
			@Override
			public void run() {

				// 开始清除缓存
				int state = 0;
				File fileExternal = new File(getExternalCacheDir(c));
				// The whole app cache dir is checked, which includes the "lorlalix" subfolder used
				// by the second setThumbnailView overload, since clear recurses.
				File fileInternal = c.getCacheDir();

				try {
					//清除SD卡上面的
					if(fileExternal!=null&&fileExternal.exists()&&getFileSize(fileExternal)>52428800){
						long len = ImageUtil.clear(fileExternal);
						state++;
						String result = new StringBuilder().append(len).toString();
					}
					//在清除手机内置内存上面的
					if(fileInternal!=null&&fileInternal.exists()&&getFileSize(fileInternal)>52428800){
						long len = ImageUtil.clear(fileInternal);
						state++;
						String result = new StringBuilder().append(len).toString();
					}

				} catch (Exception e) {
					e.printStackTrace();    
				} 
			}
		}.start();

	}
	/**
	 * @param file
	 * @return
	 */
	public static long clear(File file){
		// Directories are never deleted, only files inside them. The return value sums sizes of
		// files that were deleted successfully.
		long len = 0 ;
		File[] files = file.listFiles() ; 
		if(files == null) {
			return 0L; //无法列出文件(不是目录或读取失败)，则直接返回。
		}else{
			for(File f : files) {
				if(f.isFile()){ //判断该File对象是不是文件。如果是文件，则判断该文件的保存时间与当前系统时间之间的差值与期限时间进行比较。
					// Age is measured from lastModified, which getImageFromLocal refreshes on
					// every read.
					if(System.currentTimeMillis() - f.lastModified() > CLEARTIME){
						long fileSize = f.length(); //把该文件的大小先保存起来。
						if(f.delete()){ //如果该文件成功删除，则执行累加删除 文件大小操作。
							len += fileSize;
						}	
					}
				}else{
					//查下一级目录
					clear(f);
				}
			}
		}

		return len;
	}
	/**取得文件夹大小
	 * @param f
	 * @return
	 * @throws Exception
	 */
	public static long getFileSize(File f)throws Exception{   
		// Recursive byte total of all files below f; directory entries themselves add nothing.
		long size = 0;   
		File flist[] = f.listFiles();   
		for (int i = 0; i < flist.length; i++){   
			if (flist[i].isDirectory()){   
				size = size + getFileSize(flist[i]);   
			} else{
				size = size + flist[i].length();   
			}
		}   
		return size;   
	}
	/**转换文件大小
	 * @param fileS
	 * @return
	 */
	public static String FormetFileSize(long fileS) {
		// Divides by powers of 1024 with two decimals. Example: 1536 becomes 1.5 and formats as
		// "1.50K"; 500 becomes "500.00B".
		DecimalFormat df = new DecimalFormat("#.00");   
		String fileSizeString = "" ;
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
