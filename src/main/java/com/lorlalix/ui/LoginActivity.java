/*
 * Signs a user in either with a username and password or through Sina or QZone authorization,
 * using the social service held in AppContext. LoginTask URL-encodes both typed fields and sends
 * them through UserBusiness. A third-party login first gets an authorization bundle, then the
 * platform profile, and passes uid, token, expiry and screen name to OtherLoginTask. Both tasks
 * show the shared progress dialog, and when the reply's result reads "true" they store the user in
 * UserManager and set RESULT_OK. The screen closes once the success dialog is confirmed.
 * onActivityResult hands each activity result to the SSO handler registered for its request code.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.entity.OtherLoginResult;
import com.lorlalix.entity.User;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.act.dialog.AlertProgressDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request codes; this class itself never reads them.
	 */
	public static final int ACCOUNT_CODE = 2000;
	public static final int SETTING_CODE = 4000;
	public static final int INDEX_CODE = 3000;
	public static final int USERCENTER_CODE = 5000;
	/**
	 * These hide Activity.RESULT_OK and its siblings inside this class, so setResult(RESULT_OK,
	 * ...) here returns 2001 rather than the platform's -1, and a caller has to compare against
	 * LoginActivity.RESULT_OK.
	 */
	public static final int RESULT_OK = 2001;
	public static final int RESULT_FAIL = 2002;
	public static final int RESULT_CANCEL = 2003;
	
	private ImageView mBack;
	private EditText userEditText;
	private EditText passwordEditText;
	private TextView mTitle;
	private UMSocialService umSocialService_Login;
	
	/**
	 * Each task's onPreExecute stores a new dialog here, and its onPostExecute dismisses whatever
	 * this field holds at that moment.
	 */
	AlertProgressDialog progress = new AlertProgressDialog(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_login);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		
		// Sina, Tencent Weibo and QZone SSO handlers are registered on the shared service so
		// onActivityResult can later find them by request code.
		umSocialService_Login = AppContext.umSocialService_Login;
		umSocialService_Login.getConfig().setSsoHandler(new SinaSsoHandler()); // 配置SSO
		umSocialService_Login.getConfig().setSsoHandler(new TencentWBSsoHandler());
		umSocialService_Login.getConfig().setSsoHandler(new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY" ));
		
		initView();
	}
	
	private void initView(){
		mTitle = (TextView)findViewById(R.id.details_textview_title);
		mTitle.setText("用户登录");
		mBack = (ImageView)findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		
		userEditText = (EditText)findViewById(R.id.l_userName);
		passwordEditText = (EditText)findViewById(R.id.l_passwd);
		
		Button login = (Button)findViewById(R.id.login);
		login.setOnClickListener(this);
		
		TextView sina = (TextView)findViewById(R.id.sinaLayout);
		sina.setOnClickListener(this);
		
		TextView qq = (TextView)findViewById(R.id.qqLayout);
		qq.setOnClickListener(this);
		
		Button register = (Button)findViewById(R.id.toregister);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.details_imageview_gohome:
				finish();
				break;
			case R.id.toregister:
				// This screen finishes after opening registration, so going back from registration
				// does not return here.
				ActivityJumpControl.getInstance(this).gotoRegister();
				finish();
				break;
			case R.id.login:
				String userString = userEditText.getText().toString().trim();
				String passwordString = passwordEditText.getText().toString().trim();
				// "".endsWith(userString) is true only for an empty string, so the warning shows
				// only when both trimmed fields are empty; with one field filled in, the login
				// still goes ahead.
				if ("".endsWith(userString) && "".equals(passwordString)) {
					new AlertDialog.Builder(LoginActivity.this)
					.setTitle(R.string.warn)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("请输入用户名和密码！")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
					.create().show();
					return;
				} else {
					// The keyboard is hidden for both fields before the progress dialog appears.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(userEditText.getWindowToken(), 0);
					
					User login = new User();
					login.setUsername(userString);
					login.setPassword(passwordString);
					new LoginTask().execute(login);
				}
				break;
			case R.id.sinaLayout:
				doOauthVerify_Sina();
				break;
			case R.id.qqLayout:
				doOauthVerify_QQ();
				break;
		}
	}

	/**
	 * Pops this activity from the ActivityJumpControl stack it was pushed on in onCreate.
	 */
	@Override
	protected void onDestroy() {
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
		System.gc();
	}

	/**
	 * Null from doInBackground covers both a null reply and an encoding failure, and onPostExecute
	 * answers it with the generic failure dialog.
	 */
	public class LoginTask extends AsyncTask<User, String, User> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new AlertProgressDialog(LoginActivity.this);
			progress.showProgress();
		}
		@Override
		protected User doInBackground(User... params) {
			User loginUser = params[0];
			UserBusiness login = new UserBusiness(LoginActivity.this);
			try {
				// Both values are URL-encoded as UTF-8 before UserBusiness sees them, so spaces or
				// & arrive escaped; params[0] keeps the raw typed name for restoring below.
				String userName = URLEncoder.encode(loginUser.getUsername(),"utf-8");
				String passwd = URLEncoder.encode(loginUser.getPassword(), "utf-8");
				loginUser = login.getLoginResult(userName, passwd);
				if (loginUser != null) {
					// The reply names no user: keep the name signed in with.
					loginUser.setUsername(params[0].getUsername());
					return loginUser;
				}
			}catch (UnsupportedEncodingException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			progress.dismissProgress();
			if (result != null) {
				// The comparison ignores case, so "True" or "TRUE" also count as success; any
				// other value shows the server's message.
				if (result.getResult().toLowerCase().equals("true")) {
					UserManager.getUserManager(LoginActivity.this).setUser(result);
					Intent intent = new Intent();
					// The result is set before the dialog, and the activity finishes only when the
					// dialog is confirmed; closing the screen any other way still hands back this
					// result.
					setResult(RESULT_OK, intent);
					new AlertDialog.Builder(LoginActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.friendTitle)
					.setMessage("登录成功")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							finish();
						}
					})
					.create().show();
				} else {
					new AlertDialog.Builder(LoginActivity.this)
					.setTitle(R.string.friendTitle)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("登录失败！失败原因: "+ result.getMessage())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
				}
			} else {
				new AlertDialog.Builder(LoginActivity.this)
				.setTitle(R.string.friendTitle)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("登录失败！ 2131427377")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}
	

    /**
     * Only a bundle with a non-empty uid goes on to the profile request; start, error and cancel
     * callbacks do nothing.
     */
    public void doOauthVerify_Sina()
    {
    	umSocialService_Login.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform)
            {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform)
            {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                	final OtherLoginResult otherlogin=new OtherLoginResult();
                	// Platform type "1" marks Sina here and "2" marks QZone in doOauthVerify_QQ;
                	// the code is sent on through OtherLoginTask.
                	otherlogin.setPlattype("1");
                	otherlogin.setOtherUID(value.getString("uid"));
                	otherlogin.setOtherToken(value.getString("access_token"));
                	otherlogin.setExpiresTime(value.getString("expires_in"));
                	
                	// The profile is fetched because the login request needs the screen name;
                	// OtherLoginTask runs only for status 200 with a non-null info map, and
                	// anything else is just logged.
                	umSocialService_Login.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
						}
						@Override
						public void onComplete(int status, Map<String, Object> info) {
							if(status == 200 && info != null){
								otherlogin.setOtherName(info.get("screen_name").toString());
								new OtherLoginTask().execute(otherlogin);
							}
							else {
								Log.d("TestData","发生错误："+status);
							}
						}
					});
                    
                } else {
                    // A missing bundle or empty uid shows a short toast instead.
                    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform)
            {
            }
        });
    }
    /** 使用SSO授权-QQ */
    public void doOauthVerify_QQ()
    {
    	// Same flow as doOauthVerify_Sina, but against SHARE_MEDIA.QZONE with platform type "2".
    	umSocialService_Login.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform)
            {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform)
            {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                	final OtherLoginResult otherlogin=new OtherLoginResult();
                	otherlogin.setPlattype("2");
                	otherlogin.setOtherUID(value.getString("uid"));
                	otherlogin.setOtherToken(value.getString("access_token"));
                	otherlogin.setExpiresTime(value.getString("expires_in"));
                	
                	umSocialService_Login.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.UMDataListener() {
						@Override
						public void onStart() {
						}
						@Override
						public void onComplete(int status, Map<String, Object> info) {
							if(status == 200 && info != null){
								otherlogin.setOtherName(info.get("screen_name").toString());
								new OtherLoginTask().execute(otherlogin);
							}
							else {
								Log.d("TestData","发生错误："+status);
							}
						}
					});
                    
                } else {
                    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform)
            {
            }
        });
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results whose request code has no registered SSO handler are ignored here.
		UMSsoHandler ssoHandler = umSocialService_Login.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	/**
	 * Only the screen name is URL-encoded; platform type, uid, token and expiry go to
	 * otherLoginResult unchanged.
	 */
	public class OtherLoginTask extends AsyncTask<OtherLoginResult, String, OtherLoginResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new AlertProgressDialog(LoginActivity.this);
			progress.showProgress();
		}
		@Override
		protected OtherLoginResult doInBackground(OtherLoginResult... params) {
			OtherLoginResult otherloginUser = params[0];
			UserBusiness login = new UserBusiness(LoginActivity.this);
			try {
				String userName = URLEncoder.encode(otherloginUser.getOtherName(),"utf-8");
				otherloginUser=	login.otherLoginResult(userName,otherloginUser.getPlattype(),otherloginUser.getOtherUID(),otherloginUser.getOtherToken(),otherloginUser.getExpiresTime());
				if (otherloginUser != null) {
					return otherloginUser;
				}
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(OtherLoginResult result) {
			super.onPostExecute(result);
			progress.dismissProgress();
			if (result != null) {
				if (result.getResult().toLowerCase().equals("true")) {
					// Unlike the password login, the user is stored from three fields of the
					// reply: username, token and user id.
					UserManager.getUserManager(LoginActivity.this).setUser(result.getUsername(),result.getToken(), result.getUserid());
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					new AlertDialog.Builder(LoginActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.friendTitle)
					.setMessage("登录成功")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							finish();
						}
					})
					.create().show();
				} else {
					new AlertDialog.Builder(LoginActivity.this)
					.setTitle(R.string.friendTitle)
					.setMessage("登录失败！失败原因: "+ result.getMessage())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
				}
			} else {
				new AlertDialog.Builder(LoginActivity.this)
				.setTitle(R.string.friendTitle)
				.setMessage("登录失败！ 2131427377")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}
}
