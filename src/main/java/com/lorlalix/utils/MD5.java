package com.lorlalix.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * The MD5 of the text's UTF-8 bytes, in lower-case hex.
	 */
	public static String encode(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
