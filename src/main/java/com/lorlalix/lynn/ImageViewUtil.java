/*
 * Sizes an ImageView by replacing its layout params with LinearLayout params computed from an
 * image's dimensions. Most overloads make the width the display width minus a gap and derive the
 * height from the image's aspect ratio. One keeps the view's current height and derives the width,
 * and one copies the bitmap's pixel size. Overloads without a Display take it from the view's
 * context, which must be an Activity, and return without change otherwise.
 */
package com.lorlalix.lynn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ImageView适配工具类
 */
@SuppressWarnings("deprecation")
public class ImageViewUtil {
	/**
	 * 适配ImageView,宽度为屏幕宽度减去空隙,高度依据位图的长宽比例
	 * 
	 * @param display
	 *            屏幕尺寸
	 * @param imageView
	 *            ImageView
	 * @param bitmap
	 * @param cellWidth
	 *            去除空隙
	 */
	public static void layoutImageView(final Display display,
			ImageView imageView, Bitmap bitmap, int cellWidth) {
		if (bitmap == null || imageView == null || display == null)
			return;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int frameWidth = display.getWidth();
		int frameHeight = 0;
		frameWidth -= cellWidth;
		// Multiplying before dividing keeps integer precision: a 720-pixel display, a gap of 20
		// and a 400x300 bitmap give 700 wide and 700*300/400 = 525 high. A bitmap width of 0
		// throws ArithmeticException.
		frameHeight = frameWidth * bitmapHeight / bitmapWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 适配播放按钮ImageView,尺寸与位图相同
	 * 
	 * @param imageView
	 *            ImageView
	 * @param bitmap
	 */
	public static void layoutPlayImageView(ImageView imageView, Bitmap bitmap) {
		if (bitmap == null || imageView == null)
			return;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// The view takes the bitmap's pixel size exactly, independent of the screen width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmapWidth, bitmapHeight);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 适配ImageView,宽度为屏幕宽度减去空隙,高度依据位图的长宽比例
	 * 
	 * @param imageView
	 *            ImageView
	 * @param bitmap
	 * @param cellWidth
	 *            去除空隙
	 */
	public static void layoutImageView(ImageView imageView, Bitmap bitmap,
			int cellWidth) {
		if (bitmap == null || imageView == null)
			return;
		Display display = null;
		try {
			// A context that is not an Activity throws ClassCastException here, which is caught so
			// the view keeps its old params.
			display = ((Activity) imageView.getContext()).getWindowManager()
					.getDefaultDisplay();
		} catch (Exception e) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int frameWidth = display.getWidth();
		int frameHeight = 0;
		frameWidth -= cellWidth;
		// A gap wider than the display makes the width negative, and the height follows with the
		// same sign.
		frameHeight = frameWidth * bitmapHeight / bitmapWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 适配ImageView,保持ImageView高度,宽度依据位图的长宽比例
	 * 
	 * @param imageView
	 *            ImageView
	 * @param bitmap
	 */
	public static void layoutImageView(ImageView imageView, Bitmap bitmap) {
		if (bitmap == null || imageView == null)
			return;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Before the view has been laid out its height is 0, which gives a 0 by 0 size. With
		// height 200 and a 300x150 bitmap the width becomes 200*300/150 = 400.
		int frameHeight = imageView.getHeight();
		int frameWidth = 0;
		frameWidth = frameHeight * bitmapWidth / bitmapHeight;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 适配ImageView,宽度为屏幕宽度减去空隙,高度依据图片的长宽比例
	 * 
	 * @param display
	 *            屏幕尺寸
	 * @param imageView
	 *            ImageView
	 * @param bitmap
	 * @param cellWidth
	 *            去除空隙
	 */
	@SuppressWarnings("deprecation")
	public static void layoutImageView(final Display display,
			ImageView imageView, Drawable bitmap, int cellWidth) {
		if (bitmap == null || imageView == null || display == null)
			return;
		// Uses the drawable's intrinsic size rather than a pixel count. The height is truncated by
		// integer division, so a 700-wide frame and a 400x301 drawable give 700*301/400 = 526.
		int bitmapWidth = bitmap.getIntrinsicWidth();
		int bitmapHeight = bitmap.getIntrinsicHeight();
		int frameWidth = display.getWidth();
		int frameHeight = 0;
		frameWidth -= cellWidth;
		frameHeight = frameWidth * bitmapHeight / bitmapWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 适配ImageView,宽度为屏幕宽度减去空隙,高度依据图片的长宽比例
	 * 
	 * @param imageView
	 *            ImageView
	 * @param bitmap
	 * @param cellWidth
	 *            去除空隙
	 */
	@SuppressWarnings("deprecation")
	public static void layoutImageView(ImageView imageView, Drawable bitmap,
			int cellWidth) {
		if (bitmap == null || imageView == null)
			return;
		Display display = null;
		try {
			// Same Activity lookup as the Bitmap overload; any failure here leaves the view
			// untouched.
			display = ((Activity) imageView.getContext()).getWindowManager()
					.getDefaultDisplay();
		} catch (Exception e) {
			return;
		}
		int bitmapWidth = bitmap.getIntrinsicWidth();
		int bitmapHeight = bitmap.getIntrinsicHeight();
		int frameWidth = display.getWidth();
		int frameHeight = 0;
		frameWidth -= cellWidth;
		// An intrinsic width of 0 makes this division throw ArithmeticException.
		frameHeight = frameWidth * bitmapHeight / bitmapWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(frameWidth, frameHeight);
		imageView.setLayoutParams(layoutParams);
	}
}
