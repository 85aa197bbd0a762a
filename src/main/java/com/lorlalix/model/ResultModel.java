/*
 * Serializable pair of result and code strings with plain getters and setters and no checks.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 接口返回的结果：result和code（"ok"为成功）
 */
public class ResultModel implements Serializable {
	String result;
	String code;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
