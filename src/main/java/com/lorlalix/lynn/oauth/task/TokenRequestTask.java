/*
 * Fetches a temporary token on whichever thread runs it. On success it passes the token and the
 * authorization page address, built from the token's oauth_token, to the listener; a null token
 * reports a failure instead. The listener must be set before run, since run calls it without a
 * null check and on that same worker thread.
 */
package com.lorlalix.lynn.oauth.task;

import com.lorlalix.lynn.oauth.bean.Token;
import com.lorlalix.lynn.oauth.http.TokenRequest;

/**
 * 在工作线程中取得新浪的临时令牌，并生成授权页地址
 */
public class TokenRequestTask implements Runnable {

	public interface TempRequestListener {
		void onTempRequestSuccess(Token token, String authUrl);

		void onTempRequestFailure(String msg);
	}

	private TempRequestListener listener;

	public void setTempRequestListener(TempRequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Token token = new TokenRequest().getToken();
		if (token != null) {
			listener.onTempRequestSuccess(token,
					"http://api.t.sina.com.cn/oauth/authorize?oauth_token="
							+ token.getOAuthToken());
		} else {
			listener.onTempRequestFailure("request token failed");
		}
	}
}
