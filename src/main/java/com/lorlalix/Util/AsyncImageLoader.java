package com.lorlalix.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.lorlalix.lynn.AsyncImageTask;
import com.lorlalix.lynn.BitmapManager;

/**
 * 异步加载列表图片：AsyncImageTask在工作线程中下载并缓存到SD卡和BitmapManager，
 * 完成后在主线程回调。须在主线程创建和调用。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	private Handler handler = new Handler();

	/**
	 * Returns the drawable at once when BitmapManager already holds the url; otherwise returns null
	 * and calls back on the main thread once the image is loaded (no call back if it fails).
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback callback) {
		Bitmap cached = BitmapManager.shareManager().getBitmap(imageUrl);
		if (cached != null) {
			return new BitmapDrawable(imageView.getResources(), cached);
		}
		final AsyncImageTask task = new AsyncImageTask(imageView, imageUrl);
		task.setImage(true);
		new Thread() {
			public void run() {
				// The task posts its result to the main thread; this runnable is queued after it,
				// so the bitmap is in BitmapManager by the time it runs.
				task.run();
				handler.post(new Runnable() {
					public void run() {
						Bitmap bitmap = BitmapManager.shareManager().getBitmap(imageUrl);
						if (bitmap != null) {
							callback.imageLoaded(new BitmapDrawable(imageView.getResources(), bitmap),
									imageView, imageUrl);
						}
					}
				});
			}
		}.start();
		return null;
	}
}
