/*
 * Decodes an image file into a Bitmap at the given downscale factor, logging and returning null
 * instead of crashing when memory runs out.
 */
package com.lorlalix.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ImageUtil {

	public static Bitmap fetchRightImage(String paths, int inSampleSize) {
		Bitmap mbBitmap = null;
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inSampleSize = inSampleSize;
		try {
			mbBitmap = BitmapFactory.decodeFile(paths, mOptions);
		} catch (OutOfMemoryError e) {
			Log.e("ImageUtil", "fetchRightImage()_OutOfMemoryError" + e.toString());
		}
		// Null when the file could not be decoded or memory ran out.
		return mbBitmap;
	}


}
