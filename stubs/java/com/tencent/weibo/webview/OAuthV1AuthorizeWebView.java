// Stand-in for the Tencent Weibo SDK's OAuthV1AuthorizeWebView (its OAuth 1 sign-in page). A plain
// sign-in screen: it asks no server, and hands back result 3001 with a token and secret made for
// this sign-in and the name typed as "user". Back gives RESULT_CANCELED.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class OAuthV1AuthorizeWebView extends Activity implements View.OnClickListener {
	public static final int RESULT_OK = 3001;
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		name = new EditText(this);
		name.setHint("帐号");
		EditText password = new EditText(this);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button login = new Button(this);
		login.setText("授权");
		login.setOnClickListener(this);
		layout.addView(name);
		layout.addView(password);
		layout.addView(login);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		String user = name.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			name.setError("请输入帐号");
			return;
		}
		Intent data = new Intent();
		data.putExtra("token", UUID.randomUUID().toString().replace("-", ""));
		data.putExtra("secret", UUID.randomUUID().toString().replace("-", ""));
		data.putExtra("user", user);
		setResult(resultOk(), data);
		finish();
	}

	/** The result code of a sign-in, which the caller checks. */
	protected int resultOk() {
		return RESULT_OK;
	}
}
