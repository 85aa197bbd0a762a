/*
 * Collects a user name and password, URL-encodes them as UTF-8 and sends them through
 * UserController with request id 400001, tagged with the screen that opened the login. That source
 * comes from the "AccountSettingAct" or "ContreAct" intent extras. A reply under id 500101 uses
 * the returned type either to confirm the login and close, or to reload the parent frame's body
 * with ContreActivity. The register button opens RegisterActivity, and the login and register
 * buttons each log an analytics event.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.control.UserController;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	String  TAG = "LoginActivity";
	private EditText userEditText, passwordEditText;
	private Button login_btn,zhuce_btn;
	ImageView cancel_btn;
	String contre = null;
	String account;
	private Bundle bundle;
	UserController userController;
	FrameworkActivity mParent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 获得输入法的引用
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		setContentView(R.layout.contre_login);
		// Hosted inside a FrameworkActivity; execute uses this parent to swap the body view after
		// a login.
		mParent = (FrameworkActivity) getParent();
		userController = new UserController();
		initContreller(userController);
		getController().setCommandListener(this);
		initView();
		//来源页面
		account = getIntent().getStringExtra("AccountSettingAct");
		contre  = getIntent().getExtras().getString("ContreAct");
		//是否是从个人中心跳转过来的
		judgeSource();
	}
	private void judgeSource(){
		if("".equals(account)&&"".equals(contre)&&"null".equals(account)&&"null".equals(contre)){
			
		}else{
			// The cancel button is shown only when the login was opened from account settings.
			if("AccountSettingActivity".equals(account)){
				cancel_btn.setVisibility(View.VISIBLE);
			}
		}
	
	}
	private void initView() {
		userEditText = (EditText) findViewById(R.id.login_name);
		passwordEditText = (EditText) findViewById(R.id.login_password); 
		login_btn = (Button) findViewById(R.id.login);
		zhuce_btn = (Button)findViewById(R.id.register);
		cancel_btn = (ImageView)findViewById(R.id.login_quxiao_btn);
		cancel_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		zhuce_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//取消
		case R.id.login_quxiao_btn:
			finish();
			break;
		case R.id.login:
			String userString = userEditText.getText().toString().trim();
			String passwordString = passwordEditText.getText().toString().trim();
			//---判断用户输入的用户名密码----	
			if("".endsWith(userString)&&"".equals(passwordString)){
				new AlertDialog.Builder(this)
				.setTitle("警告：")
				.setMessage("请输入用户名和密码！")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
			}else{
				try {
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(userEditText.getWindowToken(), 0);
					// Encoding keeps spaces and non-ASCII characters intact in the request; for
					// example, "a b" becomes "a+b".
					String user = URLEncoder.encode(userString,"utf-8");
					String pass = URLEncoder.encode(passwordString,"utf-8");
			
					// Only these two sources send a request; any other source value sends nothing,
					// though the analytics event is still logged.
					if("AccountSettingActivity".equals(account)){
						judgeType(user,pass,account);
					}else if("ContreActivity".equals(contre)){
						judgeType(user,pass,contre);
					}
					MobclickAgent.onEvent(this, "gerenzhongxin1_click");
				
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		
			}
			break;
		case R.id.register:
			Intent in = new Intent();
			in.setClass(this, RegisterActivity.class);
			startActivity(in);
			MobclickAgent.onEvent(this, "gerenzhongxin2_click");
			break;
		}
	}
	
	private void judgeType(String user,String pass,String me){
		bundle = new Bundle();
		bundle.putString("username", user);
		bundle.putString("password", pass);
		// The source string is passed on as "type" so that the reply can say which screen to
		// return to.
		if(!"".equals(me)){
			bundle.putString("type", me);
			userController.sendRequest(400001, bundle,this);
		}
	}
	@Override
	public void execute(int reqId, Bundle data) {
		switch (reqId) {
		case 500101:			
			// Login_close values 1 and 2 are only logged; any other value shows the success path
			// for the returned type.
			int i = data.getInt("Login_close");
			if(i==1 || i==2){
				Log.e(TAG, "the i is :"+i);
			}else{
				String type = data.getString("type");
				if("AccountSettingActivity".equals(type)){
					
					new AlertDialog.Builder(this)
					.setTitle(R.string.friendTitle)
					.setMessage("登录成功").setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							
						}
					}).create().show();
				}else if("ContreActivity".equals(type)){
					// Reloads the body with ContreActivity and clears the parent's list of
					// activities.
					mParent.updateBodyUI(ContreActivity.class, true);
					mParent.cleanActList();
					mParent.updateBodyUI(ContreActivity.class, true);
					mParent.cleanActList();
				}
			}
			break;
		}
	}
	
}
