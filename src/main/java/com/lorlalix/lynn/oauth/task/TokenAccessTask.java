/*
 * Meant to be passed to a Thread, so the listener is called on that worker thread rather than the
 * main thread. setAccessRequestListener must be called before run, because run calls the listener
 * on every path.
 */
package com.lorlalix.lynn.oauth.task;

import com.lorlalix.lynn.oauth.bean.Token;
import com.lorlalix.lynn.oauth.bean.User;
import com.lorlalix.lynn.oauth.http.TokenAccess;
import com.lorlalix.lynn.oauth.http.VerifyRequest;

/**
 * 在工作线程中用临时令牌和验证码换取访问令牌，再读取用户信息；两者都取得才算成功
 */
public class TokenAccessTask implements Runnable {

	public interface AccessRequestListener {
		void onAccessRequestSuccess(Token token, User user);

		void onAccessRequestFailure(String msg);
	}

	private Token tempToken;
	private String verifier;
	private AccessRequestListener listener;

	public TokenAccessTask(Token tempToken, String verifier) {
		this.tempToken = tempToken;
		this.verifier = verifier;
	}

	public void setAccessRequestListener(AccessRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Token token = null;
		User user = null;
		// A null temporary token skips both requests and leads straight to the failure callback.
		if (tempToken != null) {
			token = new TokenAccess(tempToken.getOAuthToken(),
					tempToken.getTokenSecret(), verifier).getAccessToken();
		}
		if (token != null) {
			user = new VerifyRequest(token.getOAuthToken(),
					token.getTokenSecret()).getUserInfo();
		}
		if (token != null && user != null) {
			listener.onAccessRequestSuccess(token, user);
		} else {
			// Both failures share this one message, so the caller cannot tell which step failed.
			listener.onAccessRequestFailure("access token failed");
		}
	}
}
