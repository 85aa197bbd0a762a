/*
 * Stores the image loading mode read from the "load" entry. The two mode switches (10031001,
 * 10032001) write the new mode only when it differs from the stored one, and send nothing back.
 * 10033001 saves the given mode when the stored value reads "not", then reports the stored mode as
 * 10033002.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.business.UserBusiness;

import java.io.Serializable;

/**
 * 设置相关信息
 */
public class SettingContrellor extends BaseController implements Serializable {

	String TAG = "SettingContrellor";
	Context context;
	UserBusiness userBusiness;
	Bundle bundle;

	@Override
	protected void prcessMessage(Message msg) {
		context = (Context) msg.obj;
		userBusiness = new UserBusiness(context);
		String type = msg.getData().getString("load");
		switch (msg.what) {
		// 仅wifi流量模式的总控事件
		case 10031001:
			bundle = new Bundle();
			// type must be present here, since equals is called on it.
			if (!type.equals(userBusiness.readLoadPhoto())) {
				userBusiness.setLoadPhoto(type);
			}
			break;
		// 加载图片图片的总控事件
		case 10032001:
			bundle = new Bundle();
			if (!type.equals(userBusiness.readLoadPhoto())) {
				userBusiness.setLoadPhoto(type);
			}
			break;

		case 10033001:
			// Both paths end by reporting what readLoadPhoto now returns, so a mode that is
			// already set is reported unchanged.
			if ("not".equals(userBusiness.readLoadPhoto())) {
				userBusiness.saveLoadPhoto(type);
			}
			bundle = new Bundle();
			bundle.putString("type", userBusiness.readLoadPhoto());
			execute(10033002, bundle);
			break;

		}
	}
}
