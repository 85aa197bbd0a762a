// Stand-in for the Umeng social SDK's UMSocialService. Its sign-in asks no outside platform: each
// doOauthVerify makes a new uid and token, and getPlatformInfo names the user last signed in there.
// Answers come later on the main looper, as the SDK's do.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, String> uids = new HashMap<SHARE_MEDIA, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final String uid = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()));
		uids.put(platform, uid);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bundle value = new Bundle();
				value.putString("uid", uid);
				value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				value.putString("expires_in", "7200");
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				String uid = uids.get(platform);
				if (uid == null) {
					listener.onComplete(401, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("screen_name", platform.name().toLowerCase() + "_" + uid.substring(0, Math.min(6, uid.length())));
				listener.onComplete(200, info);
			}
		});
	}
}
