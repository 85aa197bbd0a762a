package com.lorlalix.ui.base;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the newer screens: the shared image loader with options that cache in memory and on
 * disk, and the analytics calls on resume and pause. It sets no content view, so subclasses can
 * request window features after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
