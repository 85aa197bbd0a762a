/*
 * Shows a ProgressWheel while an image loads and, when the load completes, replaces the GIF in the
 * sibling view with id big_picture. Each callback acts only when the URI equals the progress bar's
 * tag, so callbacks from other requests leave it alone. On completion the old GifDrawable is
 * stopped and recycled. A new one is then built from the file found in the loader's disk cache
 * rather than from the decoded Bitmap.
 */
package com.lorlalix.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.lorlalix.R;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLoadingListener implements ImageLoadingListener {

	private ProgressWheel progressBar;
	private String gif;

	public GifLoadingListener(String gif, ProgressWheel progressBar) {
		this.progressBar = progressBar;
		this.gif = gif;
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		if(imageUri.equals(progressBar.getTag())){
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		GifImageView giv = null;
		File f = null;
		if(imageUri.equals(progressBar.getTag())){
			progressBar.setVisibility(View.GONE);
			giv = (GifImageView)((ViewGroup)progressBar.getParent()).findViewById(R.id.big_picture);
			if(giv != null){
				// 释放旧的GIF资源
				if(giv.getDrawable() != null){
					// The cast requires that this view only ever holds a GifDrawable.
					GifDrawable gd = (GifDrawable)giv.getDrawable();
					gd.stop();
					gd.recycle();
				}
				f = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
			}
		}
		// If the view or the cached file was not found, nothing changes; a failed GIF decode is
		// printed, and the old GIF has already been released by then.
		if(giv != null && f != null){
			try {
				giv.setImageDrawable(new GifDrawable(f));
				giv.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if(imageUri.equals(progressBar.getTag())){
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if(imageUri.equals(progressBar.getTag())){
			progressBar.setVisibility(View.VISIBLE);
		}
	}

}
