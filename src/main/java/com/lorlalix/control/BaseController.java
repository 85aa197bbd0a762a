/*
 * Base for the controllers: messages posted through sendRequest are handled by the subclass's
 * prcessMessage on the handler's thread, and finished results go out to the registered
 * CommListener through execute.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public abstract class BaseController {
	protected CommListener commandListener;
	/**
	 * Created without a Looper, so it binds to the Looper of the thread that constructs the
	 * controller. A worker thread that calls sendRequest therefore has its message processed on
	 * that thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			prcessMessage(msg);
		}
	};

	abstract protected void prcessMessage(Message msg);

	public Handler getBaseHandler() {
		return handler;
	}

	public void sendRequest(int keyId, Bundle data, Context content) {
		Message message = new Message();// 创建一个信息对象
		message.what = keyId;
		// The Context travels in obj so that prcessMessage can cast it back.
		message.obj = content;
		message.setData(data);
		handler.sendMessage(message);
	}

	public void setCommandListener(CommListener commandListener) {
		this.commandListener = commandListener;
	}

	public void execute(int keyId, Bundle data) {
		// With no listener set, the result is dropped.
		if (commandListener != null) {
			commandListener.execute(keyId, data);
		}
	}
}
