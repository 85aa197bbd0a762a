/*
 * Serializable register reply. Result and code can be read back, while token and userId have
 * setters only.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 注册返回的结果
 */
public class RegisterModel implements Serializable {
	String result;
	String token;
	int userId;
	String code;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
