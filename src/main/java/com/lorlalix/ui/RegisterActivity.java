/*
 * Collects a username, password, repeated password and email on a registration form, checks them,
 * then registers the user off the main thread. The click handler checks for empty fields, then for
 * mismatched passwords, then for the email format. It shows a warning dialog at the first failure
 * and sends nothing; only when all three checks pass does it build a RegisterEntity and start
 * RegisterTask. The task URL-encodes the values and calls UserBusiness, then back on the UI thread
 * either stores the returned user in UserManager or shows the failure. The activity pushes itself
 * onto ActivityJumpControl in onCreate and pops itself in onDestroy.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.entity.RegisterEntity;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.act.dialog.AlertProgressDialog;
import com.lorlalix.utils.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParserException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTitle;
	private ImageView mBack;
	private Button mRegister;

	private EditText usernameEditText;
	private EditText passwordEditText;
	private EditText repeatpasswordEditText;
	private EditText emailEditText;
	
	/**
	 * Shared between the activity and RegisterTask: onPreExecute shows it and onPostExecute
	 * dismisses it.
	 */
	AlertProgressDialog progress = new AlertProgressDialog(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_register);
		// Paired with the popActivity call in onDestroy, so ActivityJumpControl's record of this
		// screen follows its lifetime.
		ActivityJumpControl.getInstance(this).pushActivity(this);
		initView();
	}

	/**
	 * Needs setContentView to have run first, because findViewById only finds views in the layout
	 * already set.
	 */
	private void initView() {
		mTitle = (TextView) this.findViewById(R.id.details_textview_title);
		mTitle.setText("用户注册");
		mBack = (ImageView) this.findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);

		mRegister = (Button) findViewById(R.id.register);
		mRegister.setOnClickListener(this);

		usernameEditText = (EditText) findViewById(R.id.register_name);
		passwordEditText = (EditText) findViewById(R.id.register_password);
		repeatpasswordEditText = (EditText) findViewById(R.id.register_repeatpassword);
		emailEditText = (EditText) findViewById(R.id.register_email);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.register:
			String userStr = usernameEditText.getText().toString().trim();
			String passwordStr = passwordEditText.getText().toString().trim();
			String repeatpasswordStr = repeatpasswordEditText.getText().toString().trim();
			String emailStr = emailEditText.getText().toString();
			if ("".equals(userStr) || "".equals(passwordStr) || "".equals(repeatpasswordStr) || "".equals(emailStr)) {
				new AlertDialog.Builder(RegisterActivity.this)
						.setTitle(R.string.warn)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("请输入完整的信息！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else {
				// Compared after trimming, so "abc " and "abc" count as the same password.
				if (!repeatpasswordStr.equals(passwordStr)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle(R.string.warn)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("两次密码不一致，请重新输入！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				} else {
					if(!StringUtils.isEmail(emailStr)) {
						new AlertDialog.Builder(RegisterActivity.this)
						.setTitle(R.string.warn)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("请输入正确的电子邮箱！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
					} else {
						// The entity carries the typed values unencoded; doInBackground does the
						// URL encoding.
						RegisterEntity register = new RegisterEntity();
						register.setUsername(userStr);
						register.setUserpassword(passwordStr);
						register.setEmail(emailStr);
						new RegisterTask().execute(register);
					}
				
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * Takes one RegisterEntity and returns the server's RegisterEntity. It returns null when the
	 * call threw or gave no reply.
	 */
	public class RegisterTask extends AsyncTask<RegisterEntity, String, RegisterEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.showProgress();
		}

		@Override
		protected RegisterEntity doInBackground(RegisterEntity... params) {
			// Only the first argument is read. params[0] stays available so its username can be
			// copied onto the reply.
			RegisterEntity registerUser = params[0];
			UserBusiness register = new UserBusiness(RegisterActivity.this);
			RegisterEntity result = null;
			try {
				// Each value is URL-encoded as UTF-8 before it is sent; for example a space
				// becomes "+" and "@" becomes "%40".
				String username = URLEncoder.encode(registerUser.getUsername(), "utf-8");
				String password = URLEncoder.encode(registerUser.getUserpassword(), "utf-8");
				String email = URLEncoder.encode(registerUser.getEmail(), "utf-8");
				// registerUser now points to the reply, so the typed name is read back from
				// params[0] below.
				registerUser = register.userRegisterResult(username, password, email);
				if (registerUser != null) {
					result = registerUser;
					// The reply names no user: keep the name registered.
					result.setUsername(params[0].getUsername());
				}
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}
			// XML parsing and I/O exceptions are swallowed and leave result null, which
			// onPostExecute reports through the generic failure dialog.
			return result;
		}

		@Override
		protected void onPostExecute(RegisterEntity result) {
			super.onPostExecute(result);
			// Dismissed before any branch, so the progress closes on success and on failure alike.
			progress.dismissProgress();
			if(result != null) {
				// The server's result text is compared to "true" ignoring case. On any other text
				// the server's message is shown to the user as the failure reason.
				if(result.getResult().toLowerCase().equals("true")) {
					// Saves the name, token and user id so the new user is logged in. The name is
					// the typed one copied in doInBackground.
					UserManager.getUserManager(RegisterActivity.this).setUser(result.getUsername(), 
							result.getToken(), result.getUserId());
					new AlertDialog.Builder(RegisterActivity.this)
					.setTitle(R.string.friendTitle)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage("注册成功")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The activity closes only after the user confirms the success
									// dialog.
									finish();
								}
							}).create().show();
				} else {
					new AlertDialog.Builder(RegisterActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.friendTitle)
					.setMessage("注册失败！失败原因: " + result.getMessage())
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			} else {
				// Reached when doInBackground threw or UserBusiness returned null, so no server
				// message is available to show.
				new AlertDialog.Builder(RegisterActivity.this)
				.setTitle(R.string.friendTitle)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("注册失败！ 2131427377")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();						}
						}).create().show();
			}
		}
		
	}
}
