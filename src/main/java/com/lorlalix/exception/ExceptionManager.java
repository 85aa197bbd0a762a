/*
 * Although it extends Exception, here it turns an error Message into a result dialog using the
 * Context carried in obj.
 */
package com.lorlalix.exception;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;

import com.lorlalix.R;
import com.lorlalix.act.dialog.AlertDialogBox;

public class ExceptionManager extends Exception {
    String TAG = "ExceptionManager";
	
	public static int ex_num;
	private String details;
	public String toastString;
	 @Override
	 public void printStackTrace() {
	      super.printStackTrace();     
	 }

	 public void prcessMessage(Message msg) {	 
		Context mContext = (Context) msg.obj;
		Resources resource = mContext.getResources(); 
		
		// Only Fatie_Exception is handled, by showing the fatie_result1 string; any other code is
		// ignored.
		switch(msg.what){
				
			case ExceptionID.Fatie_Exception:

				details = resource.getString(R.string.fatie_result1);
				new AlertDialogBox().showDia_Result((Context)msg.obj, details);
				break; 
		}
	}
}
