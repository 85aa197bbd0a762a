/*
 * Holds what one Kaixin status post needs: the app key and its secret, the user's access token and
 * its secret, and the status text. The constructor sets all five fields and the class has only
 * getters, so a bean never changes after it is built.
 */
package com.lanterel.connect;

/**
 * 开心网发记录所需：应用密钥、访问令牌和记录内容
 */
public class KaixinBean {
	private String appkey, appKeySecret, accessToken, accessTokenSecret, status;

	/**
	 * Arguments follow the order in which the fields are declared, and none of them is checked for
	 * null.
	 */
	public KaixinBean(String appkey, String appKeySecret, String accessToken,
			String accessTokenSecret, String status) {
		this.appkey = appkey;
		this.appKeySecret = appKeySecret;
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;
		this.status = status;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getAppKeySecret() {
		return appKeySecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}

	public String getStatus() {
		return status;
	}
}
