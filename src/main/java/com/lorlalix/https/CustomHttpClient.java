package com.lorlalix.https;

import android.graphics.Bitmap;

import com.lorlalix.net.ImageTools;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Multipart POSTs of form fields and JPEG pictures (null pictures are left out), giving the
 * reply body. Throws a RuntimeException when the request fails.
 */
public class CustomHttpClient {

	public static String postMulti(String url, List<NameValuePair> params,
			Bitmap image, Bitmap image1, Bitmap image2) {
		return new ImageTools().post(url, params, image, image1, image2);
	}

	public static String ReplyPost(String url, List<NameValuePair> params, Bitmap image) {
		return new ImageTools().post(url, params, image);
	}
}
