/*
 * Maps a file name's extension to an image MIME type.
 */
package com.lorlalix.lynn.oauth.util;

/**
 * 按文件扩展名给出MIME类型
 */
public class FileType {
	public static String getMIMEType(String fileName) {
		// Lower-casing lets "PHOTO.JPG" match, and null becomes "" so it falls through to the
		// generic type.
		String name = fileName == null ? "" : fileName.toLowerCase();
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".bmp")) {
			return "image/bmp";
		}
		return "application/octet-stream";
	}
}
