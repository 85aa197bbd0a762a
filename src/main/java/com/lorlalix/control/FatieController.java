/*
 * Dispatches post-related messages. 100301 starts the post thread with this controller and reply
 * id 100302 in the bundle. 100302 passes the trimmed "fatiezi" text to the listener as 100303.
 * 100311 reports the login state as 100312.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.business.UserBusiness;
import com.lorlalix.business.thread.FatieThread;

import java.io.Serializable;

public class FatieController extends BaseController implements Serializable {

	String TAG = "FatieController";
	Context context;
	Bundle bundle, data;
	FatieThread fatieThread;

	@Override
	protected void prcessMessage(Message msg) {
		context = (Context) msg.obj;
		bundle = msg.getData();
		switch (msg.what) {
		// 发帖子action
		case 100301:
			bundle.putSerializable("fatie", this);
			bundle.putInt("reqidA", 100302);
			fatieThread = new FatieThread(context, bundle);
			fatieThread.fatieThread.start();
			break;
		case 100302:
			String temp = bundle.getString("fatiezi");
			data = new Bundle();
			// Requires the thread to have put "fatiezi"; the text is trimmed before it reaches the
			// listener.
			data.putString("fatie_close", temp.trim());
			execute(100303, data);
			break;
		case 100311:
			boolean login = new UserBusiness((Context) msg.obj).LoginState();
			data = new Bundle();
			data.putBoolean("uplaodlogin", login);
			execute(100312, data);
		}
	}

}
