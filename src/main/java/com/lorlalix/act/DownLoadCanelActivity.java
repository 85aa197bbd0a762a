/*
 * Confirms cancelling the offline download when the user taps its notification. The cancel button
 * clears both the stored IsDownLoadOffLine flag and OffLine's in-memory flag, removes notification
 * 2012 and closes; the back button only closes.
 */
package com.lorlalix.act;

import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorlalix.R;
import com.lorlalix.Util.OffLine;
import com.lorlalix.lynn.ISharedPref;

/**
 * 点击下载通知，弹出的activity，提示是否要取消离线下载
 */
public class DownLoadCanelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_downloadcanel);
		ImageView backBtn = (ImageView) findViewById(R.id.download_quxiao_btn);
		Button downLoadCanel = (Button) findViewById(R.id.cancel_button);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		downLoadCanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 通知sharepref临时变量
				ISharedPref.getPref(getApplicationContext())
						.putBooleanValue("IsDownLoadOffLine", false); // 在离线收藏中
				// 通知OffLine.java临时变量
				OffLine.setIsDownLoad(false);

				// 取消notifycation
				NotificationManager manger = (NotificationManager) DownLoadCanelActivity.this
						.getSystemService(NOTIFICATION_SERVICE);

				// This id must match the id the notification was posted with, or the notification
				// stays visible.
				manger.cancel(2012);
				finish();
			}
		});
	}
}
