/*
 * Keeps at most one cancelable ProgressDialog per owner Activity. showProgress builds and shows
 * one only when none is held. dismissProgress, or the user cancelling, resets the field to null so
 * that the next show builds a fresh box.
 */
package com.lorlalix.act.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 功能：1.提供显示进度对话框 2.提供关闭进度对话框
 */

public class AlertProgressDialog {

	protected Activity mOwner = null;
	protected ProgressDialog mDialog = null;
	protected DialogInterface.OnCancelListener mOnCancel;

	public AlertProgressDialog(Activity owner) {
		mOwner = owner;
		mOnCancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mDialog = null;
			}
		};
	}

	public void showProgress() {
		// The null check keeps repeated show calls from stacking dialogs.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mOwner);
			mDialog.setMessage("加载中...   ");
			mDialog.setCancelable(true);
			mDialog.setOnCancelListener(mOnCancel);
			mDialog.show();
		}
	}

	public void dismissProgress() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
