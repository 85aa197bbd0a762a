/*
 * Shows Android alert dialogs whose text comes from string resources. showDia_Result builds a
 * titled message box with one confirm button. showProgressDialog and closeProgressDialog work as a
 * pair around the lodaingDialog field: the box is stored on show so that a later close on the same
 * instance can dismiss it. The CommListener callbacks ShowLoginResult and execute have empty
 * bodies.
 */
package com.lorlalix.act.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.lorlalix.R;
import com.lorlalix.control.CommListener;

/**
 * 显示提示框与加载框
 * （实现CommListener）
 */

public class AlertDialogBox implements CommListener{

	private final String TAG = "AlertDialogBox";
	/**
	 * Holds the box from the latest showProgressDialog call; a second show overwrites this
	 * reference, so closeProgressDialog reaches only the newest box.
	 */
	private AlertDialog lodaingDialog;

	public void ShowLoginResult(Context con,Bundle data) {

	}

	public void showDia_Result(Context con, String m) {
		// The caller supplies the message, while the title and button label come from resources;
		// the button listener only logs, so pressing it just closes the box.
		String Message = m;
		Resources res = con.getResources();
		java.lang.String title = res.getString(R.string.friendTitle);
		java.lang.String button = res.getString(R.string.sure);

		AlertDialog.Builder loadingAD = new AlertDialog.Builder(con);
		// 设置正文显示的提示信息
		loadingAD.setTitle(title);
		loadingAD.setMessage(Message);

		// 添加按钮
		loadingAD.setPositiveButton(button,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							android.content.DialogInterface dialog, int which) {
						Log.d(TAG, "===showDia_Result===-->");

					}
				});
		loadingAD.create().show();
	}


	@Override
	public void execute(int key, Bundle data) {
	}


	public void showProgressDialog(Context con) {
		Log.d(TAG, "showProgressDialog");
		Resources res = con.getResources();
		java.lang.String title = res.getString(R.string.dataprocessing);

		AlertDialog.Builder loadingAD = new AlertDialog.Builder(con);
		// 设置正文显示的提示信息
		loadingAD.setMessage(title);
		// 显示窗口
		lodaingDialog = loadingAD.show();
	}

	public void closeProgressDialog(Context con) {
		Log.d(TAG, "closeProgressDialog");
		// Null only before any show, so a close without a prior show does nothing.
		if (lodaingDialog != null) {
			Log.d(TAG, "closeProgressDialog<--");
			lodaingDialog.dismiss();
		}
	}
}
