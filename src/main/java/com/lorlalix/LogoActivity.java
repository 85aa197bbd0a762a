/*
 * Shows a full-screen logo and then moves to FrameworkActivity, with the route set by the network
 * state. Without a network it moves on at once. If the wifi check passes, it moves on after 1.5
 * seconds with a fade. Otherwise, if the IS_DOWNLOAD_IMAGE preference is set, a dialog asks
 * whether to show images on 2G/3G before it moves on. MobclickAgent is told of each resume and
 * pause.
 */
package com.lorlalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.lorlalix.Util.NetUtil;
import com.lorlalix.lynn.ISharedPref;
import com.umeng.analytics.MobclickAgent;

public class LogoActivity extends Activity {
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo);
		
		// With no network the splash ends at once, with no delay or fade.
		if (!NetUtil.isNetworkConnect(LogoActivity.this)) {
			Intent intent = new Intent(LogoActivity.this,
					FrameworkActivity.class);
			startActivity(intent);
			finish();
		}
		else { // 是否是移动网络
			if (NetUtil.isWIFIConnection(LogoActivity.this) != "wifi") {
				// A false value, including one saved by an earlier "不显示" choice, skips the dialog
				// and starts FrameworkActivity at once.
				boolean bImg = ISharedPref.getPref(getApplicationContext())
						.getBooleanValue("IS_DOWNLOAD_IMAGE");
				if (bImg) {
					// Both buttons continue after 1500 ms with the fade transition; only the
					// negative button changes the preference.
					Dialog dialog = new AlertDialog.Builder(LogoActivity.this)
							.setTitle("2g3g下是否显示图片")
							.setMessage("为了节省流量，2g3g下是否显示图片？")
							.setPositiveButton("显示",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											new Handler().postDelayed(
													new Runnable() {
														public void run() {
															startActivity(new Intent(
																	LogoActivity.this,
																	FrameworkActivity.class));
															overridePendingTransition(
																	R.anim.fade,
																	R.anim.hold);
															finish();
														}
													}, 1500);

										}
									})
							.setNegativeButton("不显示",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											// Storing false means later launches on mobile data
											// skip this dialog and take the else branch below.
											ISharedPref.getPref(
													getApplicationContext())
													.putBooleanValue(
															"IS_DOWNLOAD_IMAGE",
															false);

											new Handler().postDelayed(
													new Runnable() {
														public void run() {
															startActivity(new Intent(
																	LogoActivity.this,
																	FrameworkActivity.class));
															overridePendingTransition(
																	R.anim.fade,
																	R.anim.hold);
															finish();
														}
													}, 1500);
										}
									}).create();
					dialog.show();
				}
				else {
					Intent intent = new Intent(LogoActivity.this,
							FrameworkActivity.class);
					startActivity(intent);
					finish();
				}
			}
			else {
				// The delay keeps the logo on screen; finish removes the splash from the back
				// stack so Back does not return to it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						startActivity(new Intent(LogoActivity.this,
								FrameworkActivity.class));
						overridePendingTransition(R.anim.fade, R.anim.hold);
						finish();
					}
				}, 1500);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so each visible period of this screen is counted as
		// one session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
