/*
 * Runs the token grant in a WebView. It loads the authorize page, checks each navigation for the
 * redirect address, and reads the token from the URL fragment. shouldOverrideUrlLoading and
 * onPageStarted both call saveToken, so whichever sees the redirect first stores it; once finish
 * has been called, isFinishing makes the later call return false. With no network, or on a load
 * error, the WebView is hidden and a notice is shown instead.
 */
package com.lorlalix.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;

/**
 * 绑定人人网：在WebView中打开人人网授权页，授权后的跳转地址带回access_token，
 * 保存到SharedPreferences "renren" 的 "Access_Token"（帐号设置据此显示已绑定）。
 */
public class RenrenWebviewActivity extends Activity {
	private static final String REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";
	/**
	 * The redirect address is encoded once, when the class loads, so it can sit inside the query
	 * string.
	 */
	private static final String AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize?client_id=YOUR_APP_KEY"
			+ "&response_type=token&display=touch&scope=status_update&redirect_uri=" + Uri.encode(REDIRECT_URI);

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.webview1);
		findViewById(R.id.webview_quxiao_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Returning before the WebViewClient is set leaves the page unloaded, but the cancel
		// button still works because its listener is set first.
		if (!NetUtil.isNetworkConnect(this)) {
			showCantConnect();
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the redirect page itself.
				return saveToken(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				saveToken(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				showCantConnect();
			}
		});
		webView.loadUrl(AUTHORIZE_URL);
	}

	private void showCantConnect() {
		webView.setVisibility(View.GONE);
		findViewById(R.id.web_cantinter).setVisibility(View.VISIBLE);
	}

	/**
	 * On the redirect, which carries "#access_token=...&expires_in=...", stores the token and
	 * closes the screen. Returns true when the url was the redirect.
	 */
	private boolean saveToken(String url) {
		if (isFinishing() || url == null || !url.startsWith(REDIRECT_URI)) {
			return false;
		}
		String token = null;
		// The token comes after '#', so the query part is not searched. For example, the fragment
		// "access_token=ab%2Bc&expires_in=3600" gives the token "ab+c".
		int index = url.indexOf('#');
		if (index != -1) {
			for (String pair : url.substring(index + 1).split("&")) {
				if (pair.startsWith("access_token=")) {
					token = Uri.decode(pair.substring("access_token=".length()));
				}
			}
		}
		if (token != null && token.length() > 0) {
			getSharedPreferences("renren", Context.MODE_PRIVATE).edit()
					.putString("Access_Token", token).commit();
			Toast.makeText(this, "人人网绑定成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "人人网绑定失败", Toast.LENGTH_SHORT).show();
		}
		// The screen closes whether or not a token was found, so after a failed bind the user must
		// open it again.
		finish();
		return true;
	}
}
