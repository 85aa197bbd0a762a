/*
 * Settings screen that maps three check boxes to shared preferences and opens other screens from
 * the remaining rows. Each box is loaded from its stored value in initView and writes back in
 * onCheckedChanged; the push box also starts or stops PushService at once. Clearing the image
 * cache shows a confirm dialog, then a progress dialog, and runs ClearCacheTask on its own thread,
 * which reports to CacheHandler to close the progress dialog.
 */
package com.lorlalix.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableRow;

import com.lorlalix.R;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.lynn.ClearCacheTask;
import com.lorlalix.lynn.ISharedPref;

public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	String TAG = "SettingActivity";
	
	ImageView isok;
	
	TableRow setting_account;
	TableRow wordsize;
	TableRow photoupload;
	TableRow photoCache;
	CheckBox more_chk;
	CheckBox net_chk;
	CheckBox push_chk;
	TableRow goodReputation;
	TableRow feedback;
	TableRow adout;
	
	Bundle bundle;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);
		try {
			// 夜间模式下降低屏幕亮度
			if (SharedPreferencesUtil.isScreenNight(this)) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = 0.05f;
				getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
		}

		initView();
	}

	private void initView() {
		
		isok = (ImageView) findViewById(R.id.setting_isok);
		setting_account = (TableRow) findViewById(R.id.setting_account);
		wordsize = (TableRow) findViewById(R.id.wordsize);
		photoupload = (TableRow) findViewById(R.id.photoupload);
		photoCache = (TableRow) findViewById(R.id.photoCache);
		more_chk = (CheckBox) findViewById(R.id.more_check);
		net_chk = (CheckBox) findViewById(R.id.net_check);
		goodReputation = (TableRow) findViewById(R.id.goodreputation);
		feedback = (TableRow) findViewById(R.id.feedback);
		adout = (TableRow) findViewById(R.id.adout);
		push_chk = (CheckBox) findViewById(R.id.push_check);
		
		isok.setOnClickListener(this);
		setting_account.setOnClickListener(this);
		wordsize.setOnClickListener(this);
		photoupload.setOnClickListener(this);
		photoCache.setOnClickListener(this);
		goodReputation.setOnClickListener(this);
		feedback.setOnClickListener(this);
		adout.setOnClickListener(this);
		
		more_chk.setOnCheckedChangeListener(this);
		boolean isAuto = ISharedPref.getPref(getApplicationContext())
				.getBoolean("auto_load", false);
		// The listener is already attached, so if this changes the box, onCheckedChanged writes
		// the same auto_load value back.
		more_chk.setChecked(isAuto);
		
		net_chk.setOnCheckedChangeListener(this);
		boolean flag = ISharedPref.getPref(getApplicationContext()).getBooleanValue("IS_DOWNLOAD_IMAGE");
		// The box shows the inverse of IS_DOWNLOAD_IMAGE: checked means images are not downloaded,
		// and onCheckedChanged stores the inverse back.
		net_chk.setChecked(!flag);
		
		boolean push = ISharedPref.getPref(getApplicationContext()).getBooleanValue("pushnotice");
		push_chk.setChecked(push);
		// The listener is attached only after setChecked, so loading the stored state does not
		// start or stop PushService.
		push_chk.setOnCheckedChangeListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_isok:
			finish();
			break;
		case R.id.setting_account:
			Intent in = new Intent(SettingActivity.this, AccountSteeingActivity.class);
			startActivity(in);
			break;
		case R.id.wordsize:
			Intent in1 = new Intent(SettingActivity.this, WordsizeActivity.class);
			startActivity(in1);
			break;
		case R.id.photoupload:
			Intent in2 = new Intent(SettingActivity.this, UploadPhotoActivity.class);
			startActivity(in2);
			break;
		case R.id.photoCache:
			
			// Clearing starts only from the confirm button; the cancel button just closes the
			// dialog.
			new AlertDialog.Builder(this).setTitle("警告").setMessage("您是否要清空图片缓存").setPositiveButton("清除", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showClearingDialog();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			
			break;
		case R.id.goodreputation:
			// 有应用市场时打开市场页面，否则打开网站
			PackageInfo packageInfo= null;
			try {
			 // If the market app's package lookup throws, packageInfo stays null and the web page
			 // is opened instead.
			 packageInfo= getPackageManager().getPackageInfo("com.android.vending", 0);
			} catch (Exception e) {
			 e.printStackTrace();
			 packageInfo= null;
			}
			 
			Uri uri;
			if (packageInfo== null) {
			 uri = Uri.parse("http://m.jokesite.example/");
			} else {
			 uri = Uri.parse("market://details?id=com.lorlalix");
			}
			 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); startActivity(intent);
			
			break;
		case R.id.feedback:
			Intent in3 = new Intent();
			in3.setClass(SettingActivity.this, FeedBackActivity.class);
			this.startActivity(in3);
			break;
		case R.id.adout:
			Intent in4 = new Intent();
			in4.setClass(SettingActivity.this, AboutActivity.class);
			this.startActivity(in4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.more_check:
			ISharedPref.getPref(getApplicationContext()).putBooleanValue("auto_load", isChecked);
			break;
		case R.id.net_check:
			// Stored inverted, matching how initView reads it.
			ISharedPref.getPref(getApplicationContext()).putBooleanValue("IS_DOWNLOAD_IMAGE", !isChecked);
			break;
		case R.id.push_check:
			ISharedPref.getPref(getApplicationContext()).putBooleanValue("pushnotice", isChecked);
			// The preference is written before the service is started or stopped, so PushReceiver
			// makes the same choice at the next boot.
			if(!isChecked){
				// 关闭后台push服务
				Intent mIntent = new Intent(SettingActivity.this, PushService.class);
				stopService(mIntent);
			}else{
				Intent mIntent = new Intent(SettingActivity.this, PushService.class);
				startService(mIntent);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 显示正在清理缓存的对话框
	 */
	@SuppressLint("SdCardPath")
	private void showClearingDialog(){
		// The dialog is indeterminate and not cancelable; it closes only when CacheHandler
		// receives what 1.
		mProgressDialog = ProgressDialog.show(this, "", "正在清除缓存......", true);
		String cacheDir = "/sdcard/lorlalix";
		// The handler is created on the UI thread, so messages sent from the task's thread are
		// handled there.
		ClearCacheTask task = new ClearCacheTask(cacheDir, new CacheHandler());
		task.start();
	}
	
	private class CacheHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 closes the dialog; other codes leave it open.
			switch (msg.what) {
			case 1:
				if(mProgressDialog != null){
					mProgressDialog.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
