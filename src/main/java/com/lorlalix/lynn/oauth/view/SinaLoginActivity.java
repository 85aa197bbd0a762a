/*
 * Runs a two-step token login in a WebView and returns the outcome to the calling activity as a
 * result code. onCreate starts a TokenRequestTask on a worker thread; its listener callbacks store
 * the temporary token and authorization URL, then post a message to SinaHandler. On the main
 * thread the handler builds the WebView for that URL. When the page redirects to the callback
 * address carrying oauth_verifier, a TokenAccessTask is started with the temporary token and the
 * verifier, and its callbacks post the final success or failure message. The handler then finishes
 * the activity with the token, secret and user, or with RESULT_FAIL.
 */
package com.lorlalix.lynn.oauth.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.lynn.oauth.bean.Token;
import com.lorlalix.lynn.oauth.bean.User;
import com.lorlalix.lynn.oauth.task.TokenAccessTask;
import com.lorlalix.lynn.oauth.task.TokenRequestTask;

public class SinaLoginActivity extends Activity implements TokenRequestTask.TempRequestListener,TokenAccessTask.AccessRequestListener {

	private WebView webView;
	private TokenRequestTask requestTask;
	private SinaHandler sinaHandler;
	private TokenAccessTask accessTask;
	private RelativeLayout mainLayout;
	private ProgressBar progressBar;
	/**
	 * One LayoutParams field shared by every layout method; each method replaces it before adding
	 * its view, so it only holds the params of the last view added.
	 */
	private RelativeLayout.LayoutParams params = null;

	private Token mTempToken = null;
	private Token mAccessToken = null;
	private User mUser = null;
	private String authorizationUrl = null;

	/**
	 * Within this class RESULT_OK means 2001, not Activity.RESULT_OK (-1), so callers must compare
	 * against SinaLoginActivity.RESULT_OK, RESULT_FAIL (2002) or RESULT_CANCEL (2003).
	 */
	public static final int REQUEST_CODE = 2000;
	public static final int RESULT_OK = 2000 + 1;
	public static final int RESULT_FAIL = 2000 + 2;
	public static final int RESULT_CANCEL = 2000 + 3;
	public static final String TOKEN_KEY = "token";
	public static final String SECRET_KEY = "secret";
	public static final String USER_KEY = "user";

	/**
	 * Values for msg.what, posted by the listener callbacks on worker threads and dispatched in
	 * SinaHandler on the main thread.
	 */
	private final int REQUEST_TEMPTOKEN_OK = 1;
	private final int REQUEST_TEMPTOKEN_FAIL = 2;
	private final int REQUEST_ACCESSTOKEN_OK = 3;
	private final int REQUEST_ACCESSTOKEN_FAIL = 4;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created on the main thread so it binds to the main looper, and it exists
		// before the task thread starts, so a fast callback already has a handler to post to.
		sinaHandler = new SinaHandler();

		requestTask = new TokenRequestTask();
		requestTask.setTempRequestListener(this);
		new Thread(requestTask).start();

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainLayout = new RelativeLayout(this);
		mainLayout.setBackgroundColor(Color.LTGRAY);
		setContentView(mainLayout);
		initTitleBarAndBottomBar();

		// Added after the title view so the spinner draws on top; SinaWebChromeClient hides it
		// once the page reaches 100 percent.
		showProgressBar();

	}

	private void showProgressBar() {
		progressBar = new ProgressBar(this);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(progressBar, params);
	}

	private void initTitleBarAndBottomBar() {
		TextView titleView = new TextView(this);
		// Id 1 is the anchor that initWebView uses with RelativeLayout.BELOW to place the WebView
		// under this bar.
		titleView.setId(1);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(computeTopFontsize());

		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundResource(R.drawable.logo);

		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				computeTopHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mainLayout.addView(titleView, params);

	
	}

	/** 根据屏幕宽度,计算webview上部分高度是多少 **/
	private int computeTopHeight() {
		// Only exact pixel widths are mapped, after truncating the float: 480 gives 70, and any
		// width other than 640, 480 or 320, such as 720, falls to the default of 120.
		int height = 0;
		float screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		switch ((int) screenWidth) {
		case 640:
			height = 90;
			break;
		case 480:
			height = 70;
			break;
		case 320:
			height = 50;
			break;
		default:
			height = 120;

		}
		return height;
	}

	/** 根据屏幕宽度,计算webview上部分label的字体大小是多少 **/
	private int computeTopFontsize() {
		// Uses the same width mapping as computeTopHeight: 320 gives 16, and an unlisted width
		// gives 22.
		int size = 0;
		float screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		switch ((int) screenWidth) {
		case 640:
			size = 20;
			break;
		case 480:
			size = 18;
			break;
		case 320:
			size = 16;
			break;

		default:
			size = 22;
		}

		return size;
	}

	private void initWebView() {
		// If no authorization URL arrived, no WebView is added and the screen keeps only the title
		// bar and the spinner.
		if (authorizationUrl != null) {

			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			// Removes every stored cookie before loading, so the authorization page opens without
			// cookies from an earlier session.
			cookieManager.removeAllCookie();

			webView = new WebView(this);
			webView.loadUrl(authorizationUrl);
			webView.setInitialScale(100);
			webView.clearCache(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setVerticalScrollBarEnabled(false);
			webView.setWebViewClient(new SinaWebViewClient());
			webView.setWebChromeClient(new SinaWebChromeClient());
			webView.requestFocus();

			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, 1);
			mainLayout.addView(webView, params);

		}
	}



	private class SinaHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Cookies are cleared again for each message, whether it reports success or failure.
			CookieSyncManager.createInstance(SinaLoginActivity.this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();

			switch (msg.what) {
			case REQUEST_TEMPTOKEN_OK:

				initWebView();

				break;
			case REQUEST_TEMPTOKEN_FAIL:

				SinaLoginActivity.this.setResult(RESULT_FAIL);
				SinaLoginActivity.this.finish();

				break;
			case REQUEST_ACCESSTOKEN_OK:

				Intent intent = new Intent();
				// mAccessToken and mUser were stored by onAccessRequestSuccess before it posted
				// this message.
				intent.putExtra(TOKEN_KEY, mAccessToken.getOAuthToken());

				intent.putExtra(SECRET_KEY, mAccessToken.getTokenSecret());
				intent.putExtra(USER_KEY, mUser);

				SinaLoginActivity.this.setResult(RESULT_OK, intent);
				SinaLoginActivity.this.finish();

				break;
			case REQUEST_ACCESSTOKEN_FAIL:

				SinaLoginActivity.this.setResult(RESULT_FAIL);
				SinaLoginActivity.this.finish();

				break;
			default:

				break;

			}

			super.handleMessage(msg);
		}
	}

	private class SinaWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, final String url,
				Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			// The callback URL is recognised in onPageStarted, so the redirect is caught as soon
			// as it begins to load; the page is then replaced with a local success message.
			if (url.startsWith("http://www.callback.example") && url.contains("oauth_verifier")) {

				webView.getSettings().setDefaultTextEncodingName("utf-8");
				
				webView.loadDataWithBaseURL(null, "<font size=\"16\">授权成功</font>", "text/html" ,"utf-8", null);
				
				// Assumes the verifier is the last parameter: for
				// "...?oauth_token=t&oauth_verifier=v9" the text after the last '=' is "v9".
				int index = url.lastIndexOf("=");

				if (index != -1) {

					String oauthVerifier = url.substring(index + 1, url.length());
					
					startAccessTask(oauthVerifier);
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false lets the WebView load each URL itself, so redirects still pass
			// through onPageStarted.
			return false;
		}

		@Override	
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private class SinaWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if(newProgress == 100){
				progressBar.setVisibility(View.GONE);

			}

		}
	}

	private void startAccessTask(String verifier){

		// Needs mTempToken from the first step; it stays null if onTempRequestSuccess received a
		// null token.
		accessTask = new TokenAccessTask(mTempToken, verifier);
		accessTask.setAccessRequestListener(this);
		new Thread(accessTask).start();
	}

	@Override
	public void onAccessRequestSuccess(Token token, User user) {

		// A null argument leaves the previous value in place, which is null if nothing was stored
		// before.
		if(token != null){
			mAccessToken = token;
		}

		if(user != null){
			mUser = user;
		}

		sinaHandler.sendEmptyMessage(REQUEST_ACCESSTOKEN_OK);

	}


	@Override
	public void onAccessRequestFailure(String msg) {

		sinaHandler.sendEmptyMessage(REQUEST_ACCESSTOKEN_FAIL);
	}


	@Override
	public void onTempRequestSuccess(Token token, String authorizationUrl) {

		// Stores only the values that are non-null, then posts REQUEST_TEMPTOKEN_OK even if both
		// were null.
		if(token !=null){
			mTempToken = token;
		}

		if(authorizationUrl != null){
			this.authorizationUrl = authorizationUrl;
		}

		sinaHandler.sendEmptyMessage(REQUEST_TEMPTOKEN_OK);
	}

	@Override
	public void onTempRequestFailure(String msg) {

		sinaHandler.sendEmptyMessage(REQUEST_TEMPTOKEN_FAIL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Only sets the result; super.onKeyDown still runs the default back handling, which
			// finishes the activity.
			SinaLoginActivity.this.setResult(RESULT_CANCEL);

		}
		return super.onKeyDown(keyCode, event);
	}

}
