// Stand-in for the Kaixin001 SDK's KaixinLoginActivity (its sign-in page): the same plain sign-in
// screen as the Tencent stand-in. It asks no server, and hands back result 4001 with a token and
// secret made for this sign-in. Back gives RESULT_CANCELED.
package com.lanterel.connect;

import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

public class KaixinLoginActivity extends OAuthV1AuthorizeWebView {
	public static final int RESULT_OK = 4001;

	@Override
	protected int resultOk() {
		return RESULT_OK;
	}
}
