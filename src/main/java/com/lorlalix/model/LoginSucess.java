/*
 * Serializable login reply filled through setters. The result can only be written, while code,
 * token, username and userid each have a getter.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 登录返回及本地保存的用户信息
 */
public class LoginSucess implements Serializable {
	String result;
	String code;
	String token;
	String username;
	/**
	 * An unset userid reads as 0.
	 */
	int userid;
	public void setResult(String result) {
		this.result = result;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
}
