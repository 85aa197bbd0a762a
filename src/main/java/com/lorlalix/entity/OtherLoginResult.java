/*
 * A plain mutable holder with a getter and a setter for each of its ten fields. Nothing is
 * checked, so the String fields stay null and userid stays 0 until someone sets them.
 */
package com.lorlalix.entity;

/**
 * A sign-in through another platform: what the platform gave (type, uid, token, expiry, name) and
 * the app server's reply (result, message, token, id, name).
 */
public class OtherLoginResult {
	/**
	 * The platform type, kept as text.
	 */
	private String plattype;
	private String otherUID;
	private String otherToken;
	/**
	 * The expiry stays as the text the platform gave and is never parsed here.
	 */
	private String expiresTime;
	private String otherName;
	/**
	 * The server's result as raw text; nothing here checks it for success.
	 */
	private String result;
	private String message;
	/**
	 * The app server's own token, kept apart from otherToken, which the other platform issued.
	 */
	private String token;
	/**
	 * Stays 0 until the server's reply is stored here.
	 */
	private int userid;
	private String username;

	public String getPlattype() {
		return plattype;
	}

	public void setPlattype(String plattype) {
		this.plattype = plattype;
	}

	public String getOtherUID() {
		return otherUID;
	}

	public void setOtherUID(String otherUID) {
		this.otherUID = otherUID;
	}

	public String getOtherToken() {
		return otherToken;
	}

	public void setOtherToken(String otherToken) {
		this.otherToken = otherToken;
	}

	public String getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(String expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
