package com.lorlalix.entity.baseEntity;

/**
 * The result and message of a server call. The server and the client write the result as text
 * ("TRUE", "FALSE", "true"); it reads as success when it is "true" in any letter case.
 */
public class ResultWithMessage {
	private String mResult = "";
	private String mMessage = "";

	public boolean getResult() {
		return "true".equalsIgnoreCase(mResult);
	}

	public void setResult(String result) {
		mResult = result;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}
}
