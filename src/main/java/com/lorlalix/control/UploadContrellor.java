/*
 * Stores the upload mode from the "upload" entry and reports the outcome to the listener. Each
 * mode switch compares the requested mode with the stored one and writes it only when they differ.
 * 10013001 saves the given mode only when the stored value reads "not", then reports the stored
 * mode as 10013002.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.business.UserBusiness;

import java.io.Serializable;

/**
 * 上传模式设置
 */
public class UploadContrellor extends BaseController implements Serializable {

	String TAG = "UploadContrellor";
	Context context;
	UserBusiness userBusiness;
	Bundle bundle;

	@Override
	protected void prcessMessage(Message msg) {
		context = (Context) msg.obj;
		userBusiness = new UserBusiness(context);
		String type = msg.getData().getString("upload");
		switch (msg.what) {
		// 仅wifi上传模式的总控事件
		case 10011001:
			bundle = new Bundle();
			// An unchanged mode replies 10011002 with the request value. A changed mode is stored,
			// and the value read back goes out as 10013002, the same id the initial read uses.
			if (type.equals(userBusiness.readUpload())) {
				bundle.putString("type", type);
				execute(10011002, bundle);
			} else {
				userBusiness.setUpload(type);
				bundle.putString("type", userBusiness.readUpload());
				execute(10013002, bundle);
			}
			break;
		// 一直上传模式的总控事件
		case 10012001:
			bundle = new Bundle();
			// Both branches reply 10012002; only the changed branch writes the mode first.
			if (type.equals(userBusiness.readUpload())) {
				bundle.putString("type", type);
				execute(10012002, bundle);
			} else {
				userBusiness.setUpload(type);
				bundle.putString("type", userBusiness.readUpload());
				execute(10012002, bundle);
			}
			break;

		// 当不读取到上传模式的时候
		case 10013001:
			if ("not".equals(userBusiness.readUpload())) {
				userBusiness.saveUpload(type);
			}
			bundle = new Bundle();
			bundle.putString("type", userBusiness.readUpload());
			execute(10013002, bundle);
			break;
		}

	}
}
