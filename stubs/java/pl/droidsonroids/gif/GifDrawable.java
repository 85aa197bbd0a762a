// Stand-in for android-gif-drawable's GifDrawable, whose decoder is an Android native library that
// cannot load on this JVM. It shows the file's image as one still frame (for a GIF, BitmapFactory
// gives the first frame); a missing, unreadable or undecodable file throws IOException.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;

	public GifDrawable(File file) throws IOException {
		if (!file.isFile() || !file.canRead()) {
			throw new IOException("cannot read " + file);
		}
		bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			throw new IOException("cannot decode " + file);
		}
	}

	/** A still frame has no animation to stop. */
	public void stop() {
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap != null ? bitmap.getWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
