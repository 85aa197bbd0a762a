package com.lorlalix.lynn.oauth.encrypt;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth签名：HMAC-SHA1
 */
public class HMACSHA1 {
	/**
	 * HMAC-SHA1 of data under key, both taken as UTF-8; null if the platform lacks the algorithm.
	 */
	public static byte[] getHmacSHA1(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return mac.doFinal(data.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}
}
