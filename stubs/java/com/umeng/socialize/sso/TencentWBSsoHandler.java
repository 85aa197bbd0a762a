// Stand-in for the Umeng social SDK's TencentWBSsoHandler (Tencent Weibo SSO).
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(5658);
	}
}
