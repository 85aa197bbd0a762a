/*
 * Shows whether the user is logged in to the app and whether sina, tencent, renren and kaixin
 * accounts are bound, and lets each row toggle that state. onResume reads the stored credentials
 * from the "LorlalixUesr" and "renren" preference files and from ISharedPref, then sets each
 * status label. Tapping an unbound row starts that service's login screen; tapping a bound row
 * asks for confirmation (renren excepted) and then wipes the stored credentials. Sina, tencent and
 * kaixin logins return through onActivityResult, which saves the credentials. The label refresh
 * comes from the onResume that Android runs after onActivityResult.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanterel.connect.KaixinLoginActivity;
import com.lorlalix.R;
import com.lorlalix.control.CommListener;
import com.lorlalix.control.UserController;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.oauth.bean.User;
import com.lorlalix.lynn.oauth.view.SinaLoginActivity;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.share.RenrenWebviewActivity;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AccountSteeingActivity extends BaseActivity implements
		CommListener, View.OnClickListener {
	/**
	 * Holds whichever preference file the last helper opened, either "LorlalixUesr" or "renren".
	 * Every helper reassigns it before use, so its value must not be relied on between methods.
	 */
	SharedPreferences sharePreferencesss;
	String TAG = "AccountSteeingActivity";
	Bundle bundle;
	UserController userController;
	TextView accoutusername;
	TextView sinaweibo02;
	TextView renrenwang02;
	TableRow renrenwang01;
	TableRow sinaweibo01;
	TextView tenxunweibo02;

	TextView kaixinwang02;

	TableRow kaixinwang01;
	TableRow tenxunweibo01;
	ImageView setting_isok;
	TableRow accoutusername_tablerow;
	/**
	 * Passed to LoginActivity as the "AccountSettingAct" extra when a user who is not logged in
	 * taps the user row.
	 */
	String account = "AccountSettingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsetting);
		userController = new UserController();
		// The controller must be installed before initControllerListener, which calls
		// setCommandListener on it and would throw a NullPointerException while it is still null.
		initContreller(userController);
		initControllerListener(this);

		this.initView();

	}

	/**
	 * The TextViews ending in 02 are status labels and the TableRows ending in 01 are tap targets.
	 * All of them use this activity as their listener, and onClick tells them apart by view id, so
	 * a row added here also needs a case there.
	 */
	private void initView() {
		accoutusername = (TextView) findViewById(R.id.accoutusername);

		sinaweibo02 = (TextView) findViewById(R.id.sinaweibo02);

		renrenwang02 = (TextView) findViewById(R.id.renrenwang02);

		tenxunweibo02 = (TextView) findViewById(R.id.tengxunweibo02);

		kaixinwang02 = (TextView) findViewById(R.id.kaixinwang02);

		setting_isok = (ImageView) findViewById(R.id.setting_isok);
		accoutusername_tablerow = (TableRow) findViewById(R.id.accout_tablerow_user);
		sinaweibo01 = (TableRow) findViewById(R.id.accout_sinaweibo01);
		tenxunweibo01 = (TableRow) findViewById(R.id.accout_tengxunweibo01);
		renrenwang01 = (TableRow) findViewById(R.id.accout_renrenwang01);
		kaixinwang01 = (TableRow) findViewById(R.id.kaixinwang01);

		setting_isok.setOnClickListener(this);
		sinaweibo01.setOnClickListener(this);
		tenxunweibo01.setOnClickListener(this);
		renrenwang01.setOnClickListener(this);
		kaixinwang01.setOnClickListener(this);

		accoutusername_tablerow.setOnClickListener(this);

	}

	/**
	 * Returns the URL-decoded UserName from "LorlalixUesr", or "" when none is saved. Callers treat
	 * "" as logged out.
	 */
	private String getUserNames() {

		sharePreferencesss = getSharedPreferences("LorlalixUesr",
				Context.MODE_PRIVATE);

		String shareuser = sharePreferencesss.getString("UserName", "");
		String uName = null;
		try {
			uName = URLDecoder.decode(shareuser, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return uName;
	}

	/**
	 * Clears every key in "LorlalixUesr", not just UserName. commit() writes synchronously, so the
	 * next getUserNames call already sees it empty.
	 */
	private void logout() {
		sharePreferencesss = getSharedPreferences("LorlalixUesr",
				Context.MODE_PRIVATE);
		sharePreferencesss.edit().clear().commit();

	}

	/**
	 * Only request 502002 with a non-null bundle changes the user label. Every other id, and a
	 * null bundle, is ignored.
	 */
	@Override
	public void execute(int reqId, Bundle data) {
		switch (reqId) {

		case 502002: {
			if (data != null) {
				LoginSucess user = new LoginSucess();
				this.accoutusername.setText(user.getUsername());
			}
		}
			break;
		default: {
		}
			break;

		}
	}

	/**
	 * Every row follows the same toggle: when no credential is stored it starts a login, and
	 * otherwise it removes the binding.
	 */
	@Override
	public void onClick(View v) {
		String user;
		Intent intent;
		String sinaName;
		switch (v.getId()) {
		case R.id.setting_isok:
			finish();
			break;
		case R.id.accout_tablerow_user:
			// An empty name means logged out. The dialog's confirm button wipes the whole
			// "LorlalixUesr" file, not just UserName, and resets the label itself, because
			// onResume never clears it.
			user = getUserNames();
			if (!"".equals(user)) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.friendTitle)
						.setMessage("是否要注销帐号！")
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										logout();
										dialog.dismiss();
										accoutusername.setText("未绑定");
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).create().show();
			} else {
				// Started without asking for a result. A name saved by the login screen appears
				// only through getUserNames in the next onResume.
				intent = new Intent(AccountSteeingActivity.this,
						LoginActivity.class);
				intent.putExtra("AccountSettingAct", account);
				startActivity(intent);
			}

			break;

		case R.id.accout_sinaweibo01:
			sinaName = ISharedPref.getPref(getApplicationContext())
					.getStringValue("sina_name");
			// A null or blank sina_name counts as unbound. The request is matched in
			// onActivityResult, which stores credentials only for SinaLoginActivity.RESULT_OK.
			if (sinaName == null || sinaName.trim().equals("")) {
				Intent loginIntent = new Intent(this, SinaLoginActivity.class);
				startActivityForResult(loginIntent, SinaLoginActivity.REQUEST_CODE);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.friendTitle)
						.setMessage("是否要注销帐号！")
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Logout writes empty strings instead of removing keys.
										// onResume's trim().equals("") test still reads them as
										// unbound, so any new check must treat "" the same as
										// null.
										ISharedPref
												.getPref(
														getApplicationContext())
												.putStringValue("sina_token",
														"");
										ISharedPref
												.getPref(
														getApplicationContext())
												.putStringValue("sina_secret",
														"");
										ISharedPref
												.getPref(
														getApplicationContext())
												.putStringValue("sina_name", "");
										dialog.dismiss();
										sinaweibo02.setText("未绑定");
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).create().show();
			}
			break;
		case R.id.accout_tengxunweibo01:

			checkTencent();
			break;
		case R.id.accout_renrenwang01:
			// Unlike the other rows, renren has no confirmation: a non-empty Access_Token wipes
			// the whole "renren" file at once. RenrenWebviewActivity is started without asking for
			// a result, so its binding shows only if it writes Access_Token into that file.
			if (!"".equals(setTextRenren())) {
				clearShareRenren();
				renrenwang02.setText("未绑定");
			} else {
				startActivity(new Intent(this, RenrenWebviewActivity.class));
			}
			break;
		case R.id.kaixinwang01:
			checkKaixin();
			break;
		default:
			break;
		}

	}

	/**
	 * Same toggle as the sina row, keyed on tencent_name. The login uses request code 3000, and
	 * onActivityResult saves credentials only when the result code is 3001.
	 */
	private void checkTencent() {
		String tententName = ISharedPref.getPref(getApplicationContext())
				.getStringValue("tencent_name");
		if (tententName == null || tententName.trim().equals("")) {
			Intent intent = new Intent(this, OAuthV1AuthorizeWebView.class);
			startActivityForResult(intent, 3000);
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.friendTitle)
					.setMessage("是否要注销帐号！")
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ISharedPref
											.getPref(getApplicationContext())
											.putStringValue("tencent_token", "");
									ISharedPref
											.getPref(getApplicationContext())
											.putStringValue("tencent_secret",
													"");
									ISharedPref
											.getPref(getApplicationContext())
											.putStringValue("tencent_name", "");
									dialog.dismiss();
									tenxunweibo02.setText("未绑定");
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							}).create().show();

		}
	}

	/**
	 * Binding here depends on kaixin_token rather than on a name, and getString's "" default keeps
	 * a missing key from reading as bound. Logout clears only the token and secret. The login uses
	 * request code 4000 and needs result code 4001 in onActivityResult.
	 */
	private void checkKaixin() {
		String token = ISharedPref.getPref(getApplicationContext()).getString(
				"kaixin_token", "");
		if (token == null || token.trim().equals("")) {
			Intent loginIntent = new Intent(this, KaixinLoginActivity.class);
			startActivityForResult(loginIntent, 4000);
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.friendTitle)
					.setMessage("是否要注销帐号！")
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ISharedPref
											.getPref(getApplicationContext())
											.putStringValue("kaixin_token", "");
									ISharedPref
											.getPref(getApplicationContext())
											.putStringValue("kaixin_secret", "");
									dialog.dismiss();
									kaixinwang02.setText("未绑定");
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							}).create().show();

		}
	}

	/**
	 * Runs on every return to the screen, including right after onActivityResult, so the labels
	 * always reflect the newest stored credentials.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		String backuName = getUserNames();
		// The user label changes only when a name is stored. Otherwise it keeps its current text:
		// the layout default, or the unbound label set by the logout dialog.
		if (!"".equals(backuName)) {
			accoutusername.setText(backuName);
		}

		String sinaName = ISharedPref.getPref(getApplicationContext())
				.getStringValue("sina_name");
		if (sinaName == null || sinaName.trim().equals("")) {
			sinaweibo02.setText("未绑定");
		} else {
			sinaweibo02.setText("已绑定");
		}

		String tententName = ISharedPref.getPref(getApplicationContext())
				.getStringValue("tencent_name");
		if (tententName == null || tententName.trim().equals("")) {
			tenxunweibo02.setText("未绑定");
		} else {
			tenxunweibo02.setText("已绑定");
		}
		// This only marks renren as bound. The unbound label comes from the layout or from the
		// renren branch in onClick.
		if (!"".equals(setTextRenren())) {
			renrenwang02.setText("已绑定");
		}
		String token = ISharedPref.getPref(getApplicationContext()).getString(
				"kaixin_token", "");
		if (token == null || token.trim().equals("")) {
			kaixinwang02.setText("未绑定");
		} else {
			kaixinwang02.setText("已绑定");
		}

	}

	/**
	 * Returns the stored Access_Token, or "" when there is none; callers treat "" as renren
	 * unbound.
	 */
	private String setTextRenren() {
		sharePreferencesss = getSharedPreferences("renren", Context.MODE_PRIVATE);
		String token = sharePreferencesss.getString("Access_Token", "");
		return token;
	}

	/**
	 * Removes every key in the "renren" file, and commit() writes synchronously, so setTextRenren
	 * returns "" right away.
	 */
	private void clearShareRenren() {
		sharePreferencesss = getSharedPreferences("renren", Context.MODE_PRIVATE);
		sharePreferencesss.edit().clear().commit();

	}

	/**
	 * Each branch stores credentials only for its own success code. A cancelled login or any other
	 * result stores nothing, so the next onResume still shows that service as unbound.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SinaLoginActivity.REQUEST_CODE) {// 新浪
			if (resultCode == SinaLoginActivity.RESULT_OK) {
				String token = data.getStringExtra("token");
				String secret = data.getStringExtra("secret");
				// Sina returns the account as a serialized User, and its name becomes sina_name,
				// the key that marks the binding. Tencent returns the name as the plain "user"
				// string, and kaixin returns no name at all.
				User user = (User) data.getSerializableExtra("user");
				String name = user.getName();
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"sina_token", token);
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"sina_secret", secret);
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"sina_name", name);

			}
		} else if (requestCode == 3000) {// 腾讯
			if (resultCode == 3001) {
				String token = data.getStringExtra("token");
				String secret = data.getStringExtra("secret");
				String name = data.getStringExtra("user");
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"tencent_token", token);
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"tencent_secret", secret);
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"tencent_name", name);

			}
		} else if (requestCode == 4000) {// kaixin
			if (resultCode == 4001) {
				String token = data.getStringExtra("token");
				String secret = data.getStringExtra("secret");

				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"kaixin_token", token);
				ISharedPref.getPref(getApplicationContext()).putStringValue(
						"kaixin_secret", secret);

			}
		}
	}
}
