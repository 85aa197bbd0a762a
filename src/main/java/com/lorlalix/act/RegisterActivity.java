/*
 * Registration screen: collects user name, password, repeated password and e-mail, checks them
 * locally, and sends a URL-encoded request through UserController with request id 100201. The
 * reply comes back through execute() with request id 100203, where a reply starting with ok shows
 * a success dialog that closes the screen, and any other non-empty reply is shown as an error. The
 * controller is registered with initContreller and initControllerListener in onCreate before any
 * click can send a request.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalix.R;
import com.lorlalix.control.UserController;
import com.lorlalix.model.CONTANTS;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	final String TAG = "RegisterActivity";

	EditText usernameEditText;
	EditText passwordEditText;
	EditText repeatpasswordEditText;
	EditText emailEditText;
	
	ImageView quxiaoImageView;
	ImageView registerImageView;
	
	UserController userController;
	
	Bundle bundle;
	Bundle data;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registernewuser);
		
		userController = new UserController();
		initContreller(userController);
		initControllerListener(this);

		initView();
	}


	private void initView() {

		usernameEditText = (EditText) findViewById(R.id.register_name);
		passwordEditText = (EditText) findViewById(R.id.register_password);
		repeatpasswordEditText = (EditText) findViewById(R.id.register_repeatpassword);
		emailEditText = (EditText) findViewById(R.id.register_email);
		
		quxiaoImageView = (ImageView) findViewById(R.id.register_quxiao_btn);
		registerImageView = (ImageView) findViewById(R.id.register_queding_btn);
		
		quxiaoImageView.setOnClickListener(this);
		registerImageView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_quxiao_btn:
			finish();
			break;
		case R.id.register_queding_btn:
			String userStr = usernameEditText.getText().toString().trim();
			// User name and both passwords are trimmed, but the e-mail is not, so surrounding
			// spaces reach CONTANTS.isEmail and the request unchanged.
			String passwordStr = passwordEditText.getText().toString().trim();
			String repeatpasswordStr = repeatpasswordEditText.getText().toString().trim();
			String emailStr = emailEditText.getText().toString();

			// Checks run in order and only the first failing one shows a dialog: any empty field,
			// then password mismatch, then e-mail format.
			if ("".equals(userStr) || "".equals(passwordStr) || "".equals(repeatpasswordStr) || "".equals(emailStr)) {
				new AlertDialog.Builder(this).setMessage("请输入完整的信息！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
			} else if(!repeatpasswordStr.equals(passwordStr)){
				new AlertDialog.Builder(this).setMessage("两次密码不一致，请重新输入！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
			}else if(!CONTANTS.isEmail(emailStr)){
				new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage("请输入正确的电子邮箱！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
			}else{
				
				data = new Bundle();
				try {
					// All three values are URL-encoded as UTF-8. Java always supports UTF-8, so the
					// catch is not expected to run.
					data.putString("userStr", URLEncoder.encode(userStr, "utf-8"));
					data.putString("passwordStr", URLEncoder.encode(passwordStr, "utf-8"));
					data.putString("emailStr", URLEncoder.encode(emailStr, "utf-8"));
					// 发送注册请求
					userController.sendRequest(100201, data, this);
					// The analytics event is sent only after sendRequest returns without throwing.
					MobclickAgent.onEvent(this, "gerenzhongxin3_click");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void execute(int reqId, Bundle data) {
		// The base class handles the reply first; this method then acts only on 100203.
		super.execute(reqId, data);
		
		switch (reqId) {
		case 100203:	// 注册结果
			String result = data.getString("registerresult");
			// An empty result shows nothing; for example a reply of okdone counts as success
			// because only the prefix is checked.
			if (!"".equals(result)) {
				if (result.startsWith("ok")) {		//register success
					new AlertDialog.Builder(this).setTitle("注册提示").setMessage("注册成功！请登录后在操作").setPositiveButton("去登陆", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
				} else {	//register failed
					// Removes every occurrence of no and then of False anywhere in the text, not
					// only at the start; for example noFalseName taken becomes Name taken.
					result = result.replace("no", "");
					new AlertDialog.Builder(this).setTitle(R.string.friendTitle).setMessage(result.replace("False", "")).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						
						// The sure button has no action of its own; the dialog just closes.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
			}
			break;
		default:
			break;
		}
	}
}
