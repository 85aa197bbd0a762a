/*
 * A plain mutable holder with a getter and a setter per field and no checks. The String fields
 * stay null and the three ints stay 0 until set, so a profile that was never loaded shows as
 * zeros.
 */
package com.lorlalix.entity;

/**
 * The signed-in user: the login reply (result, message, token, id) and the profile of the user
 * centre.
 */
public class User {
	private String result;
	private String message;
	private String username;
	/**
	 * Kept next to the token; nothing in this class reads or clears it.
	 */
	private String password;
	private String token;
	/**
	 * Text only; this class does not load any image.
	 */
	private String userFace;
	private String sign;
	private int userid;
	/**
	 * An int that stays 0 until setPostNum is called.
	 */
	private int postNum;
	/**
	 * An int that stays 0 until setRepluNum is called.
	 */
	private int repluNum;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getPostNum() {
		return postNum;
	}

	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}

	public int getRepluNum() {
		return repluNum;
	}

	public void setRepluNum(int repluNum) {
		this.repluNum = repluNum;
	}
}
