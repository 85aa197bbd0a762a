/*
 * Posts an error code and its Context to a handler, which passes each message to a new
 * ExceptionManager.
 */
package com.lorlalix.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ExceptionListener{
	String TAG = "ExceptionListener";
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the listener, so
	 * handling runs on that thread.
	 */
	public Handler mHandler = new Handler() {
	    public void handleMessage (Message msg) {
	        super.handleMessage(msg);
	        
	        Log.d(TAG, "Handler mHandler = new Handler");
		    new ExceptionManager().prcessMessage(msg);			
	    }
	};
	public void sendException(Context mContext, int ex_num) {
	     Message msg = new Message();
	     msg.what = ex_num;
	     msg.obj = mContext;
	     mHandler.sendMessage(msg);
	}
}
