/*
 * Holds an OAuth token and its secret, both null until set; TokenAccessTask reads a temporary
 * token and returns an access token.
 */
package com.lorlalix.lynn.oauth.bean;

/**
 * OAuth令牌及其密钥
 */
public class Token {
	private String oauthToken;
	private String tokenSecret;

	public String getOAuthToken() {
		return oauthToken;
	}

	public void setOAuthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
}
