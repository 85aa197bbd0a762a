// Stand-in for the Umeng social SDK's UMSsoHandler. The stand-in sign-in opens no platform
// screen, so no result ever comes back for authorizeCallBack to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
