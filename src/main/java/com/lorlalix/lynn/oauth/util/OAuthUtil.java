/*
 * Static helpers for OAuth request parameters: percent-encoding, random nonces and timestamps in
 * seconds, with one Random shared by every nonce.
 */
package com.lorlalix.lynn.oauth.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * OAuth参数编码、随机串和时间戳
 */
public class OAuthUtil {
	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final Random random = new Random();

	/**
	 * RFC 3986 percent-encoding of the UTF-8 bytes: only A-Z a-z 0-9 - . _ ~ stay as they are.
	 * null gives "".
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder does form encoding, so a space comes out as "+", "*" is left as it is and
			// "~" becomes "%7E"; the replaces turn "a b*~" into "a%20b%2A~".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20")
					.replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Each of the length characters is drawn from the 62 letters and digits; a zero or negative
	 * length gives "".
	 */
	public static String makeNonce(int length) {
		StringBuilder nonce = new StringBuilder();
		for (int i = 0; i < length; i++) {
			nonce.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return nonce.toString();
	}

	/**
	 * Seconds since the epoch.
	 */
	public static String generateTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
