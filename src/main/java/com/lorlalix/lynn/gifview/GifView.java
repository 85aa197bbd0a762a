package com.lorlalix.lynn.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示GIF的ImageView：解码GIF的第一帧作为封面显示
 */
public class GifView extends ImageView {

	/**
	 * COVER: show only the first frame (the cover) of the GIF.
	 */
	public enum GifImageType {
		COVER
	}

	private GifImageType imageType = GifImageType.COVER;
	private Bitmap cover = null;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	/**
	 * Decodes the first frame from the stream and closes it. A stream that is no image leaves the
	 * cover null.
	 */
	public void setGifImage(InputStream is) {
		try {
			cover = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public void showCover() {
		if (cover != null) {
			setImageBitmap(cover);
		}
	}
}
