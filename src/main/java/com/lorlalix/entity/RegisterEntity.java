/*
 * A plain mutable holder with a getter and a setter per field and no checks. The form fields are
 * filled before sending and the reply fields afterwards, and userId stays 0 until the reply sets
 * it.
 */
package com.lorlalix.entity;

/**
 * A registration: the form (name, password, email) and the server's reply (result, message,
 * token, id).
 */
public class RegisterEntity {
	private String username;
	private String userpassword;
	private String email;
	/**
	 * The server's result as raw text; callers decide what counts as success.
	 */
	private String result;
	private String message;
	/**
	 * The token from the server's registration reply.
	 */
	private String token;
	private int userId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpassword() {
		return userpassword;
	}

	public void setUserpassword(String userpassword) {
		this.userpassword = userpassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
