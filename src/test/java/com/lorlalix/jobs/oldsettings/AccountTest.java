/*
 * Tests of the account screen, reached through the MENU grid and then the settings screen,
 * covering app sign-in and sign-out plus binding and unbinding Sina, Tencent, Renren and Kaixin.
 * The fields account and request carry state between helpers, so the calls must come in order:
 * open() builds the controller, signIn() taps a row and records the request for a result, and
 * back() hands that screen's result to the account screen. Sina is signed in by following its real
 * authorise redirect over HTTP. Tencent and Kaixin use simple form pages, and Renren is completed
 * by handing its WebViewClient the success URL.
 */
package com.lorlalix.jobs.oldsettings;

import com.lorlalix.jobs.start.Start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanterel.connect.KaixinLoginActivity;
import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.AccountSteeingActivity;
import com.lorlalix.act.LoginActivity;
import com.lorlalix.act.SettingActivity;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.oauth.view.SinaLoginActivity;
import com.lorlalix.share.RenrenWebviewActivity;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The account screen signs the app in and out and binds and unbinds the four sharing services. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Kept as a controller so that back() and the tests can pause and resume the very instance
	 * open() built.
	 */
	private ActivityController<AccountSteeingActivity> account;
	/**
	 * Set by signIn(); back() replays this request's intent, so back() is only valid after a
	 * signIn().
	 */
	private IntentForResult request;

	/** MENU, 设置, 帐号管理. */
	private AccountSteeingActivity open() {
		FrameworkActivity fw = Start.framework();
		Old.menu(fw, 6);
		SettingActivity s = Host.next(fw, SettingActivity.class);
		s.findViewById(R.id.setting_account).performClick();
		// Built as a controller rather than through Host.next, because the result flow needs pause
		// and resume.
		account = Old.start(s, AccountSteeingActivity.class);
		return account.get();
	}

	/** Taps a row that asks a sign-in screen for a result, and opens that screen. */
	private <T extends Activity> T signIn(int row, Class<T> type) {
		account.get().findViewById(row).performClick();
		// Robolectric records a start-for-result without launching it, so the next line builds the
		// sign-in screen from that same intent.
		request = shadowOf(account.get()).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/** The sign-in screen closed: its result reaches the account screen, which then resumes. */
	private void back(Activity screen) {
		assertTrue(screen.isFinishing());
		// Pause, then deliver the result, then resume: the order in which the system delivers a
		// result. The bound labels are read after the resume.
		account.pause();
		shadowOf(account.get()).receiveResult(request.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		account.resume();
	}

	/** The stand-in sign-in pages: a name field, a password field and a button. */
	private static void signInAs(Activity page, String name) {
		// The form's child 0 is the name field and child 2 is the button; the password field at
		// child 1 is left empty.
		ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		form.getChildAt(2).performClick();
	}

	private static WebView page(Activity a) {
		// Only direct children of the content root are searched, and null means the WebView is not
		// added yet, which the Sina test waits out.
		ViewGroup main = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < main.getChildCount(); i++) {
			if (main.getChildAt(i) instanceof WebView) {
				return (WebView) main.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theAppSignsInAndOutAndSinaBindsThroughItsAuthorisePage() throws Exception {
		AccountSteeingActivity a = open();
		a.findViewById(R.id.accout_tablerow_user).performClick();
		LoginActivity login = Host.next(a, LoginActivity.class);
		// The login screen offers its cancel button here.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_quxiao_btn).getVisibility());
		((EditText) login.findViewById(R.id.login_name)).setText("小明");
		((EditText) login.findViewById(R.id.login_password)).setText("xiaoming");
		login.findViewById(R.id.login).performClick();
		// The sign-in answer comes back asynchronously as a dialog, so the test waits for its text
		// before confirming.
		Host.await(() -> "登录成功".equals(Host.message(Host.dialog())));
		Host.ok();
		assertTrue(login.isFinishing());
		// Pausing and resuming the account screen makes it pick up the new sign-in and show the
		// name.
		account.pause().resume();
		assertEquals("小明", Host.text(a, R.id.accoutusername));
		a.findViewById(R.id.accout_tablerow_user).performClick();
		// Once signed in, the same row asks to sign out instead of opening the login screen.
		assertEquals("是否要注销帐号！", Host.message(Host.dialog()));
		Host.ok();
		assertEquals("未绑定", Host.text(a, R.id.accoutusername));
		assertFalse(new UserBusiness(a).LoginState());

		// Sina: a request token, the authorise page, then the verifier the page sends to the callback
		SinaLoginActivity sina = signIn(R.id.accout_sinaweibo01, SinaLoginActivity.class);
		// The WebView appears only after the request token has arrived.
		Host.await(() -> page(sina) != null);
		WebView page = page(sina);
		// the test is the browser: it follows the authorise page to its redirect
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// The redirect is not followed, so that its Location, the callback carrying the verifier,
		// can be passed on to the page's WebViewClient.
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		shadowOf(page).getWebViewClient().onPageStarted(page, c.getHeaderField("Location"), null);
		Host.await(sina::isFinishing);
		back(sina);
		assertEquals("已绑定", Host.text(a, R.id.sinaweibo02));
		// The bound name comes from the stub server's Sina answer.
		assertEquals("weibo_user", ISharedPref.getPref(a).getStringValue("sina_name"));
		a.findViewById(R.id.accout_sinaweibo01).performClick();
		Host.ok();
		assertEquals("未绑定", Host.text(a, R.id.sinaweibo02));
		// Unbinding stores an empty name rather than removing the key.
		assertEquals("", ISharedPref.getPref(a).getStringValue("sina_name"));
	}

	@Test
	public void tencentRenrenAndKaixinBindAndUnbind() {
		AccountSteeingActivity a = open();
		OAuthV1AuthorizeWebView qq = signIn(R.id.accout_tengxunweibo01, OAuthV1AuthorizeWebView.class);
		signInAs(qq, "qq_user");
		back(qq);
		assertEquals("已绑定", Host.text(a, R.id.tengxunweibo02));
		assertEquals("qq_user", ISharedPref.getPref(a).getStringValue("tencent_name"));
		a.findViewById(R.id.accout_tengxunweibo01).performClick();
		Host.ok();
		assertEquals("未绑定", Host.text(a, R.id.tengxunweibo02));

		a.findViewById(R.id.accout_renrenwang01).performClick();
		RenrenWebviewActivity renren = Host.next(a, RenrenWebviewActivity.class);
		WebView page = renren.findViewById(R.id.webview1);
		// Renren loads the authorise URL straight into its own WebView, and it is started without
		// asking for a result.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://graph.renren.com/oauth/authorize?"));
		// where the authorise page sends the browser once the user allows it
		shadowOf(page).getWebViewClient().onPageStarted(page,
				"http://graph.renren.com/oauth/login_success.html#access_token=rr%7C42&expires_in=2592000", null);
		assertTrue(renren.isFinishing());
		// Renren returns no result, so a pause and resume is what refreshes the labels.
		account.pause().resume();
		assertEquals("已绑定", Host.text(a, R.id.renrenwang02));
		a.findViewById(R.id.accout_renrenwang01).performClick();
		// Unbinding Renren takes effect at once, with no confirmation dialog, unlike the other
		// three.
		assertEquals("未绑定", Host.text(a, R.id.renrenwang02));

		// a sign-in left with back binds nothing
		KaixinLoginActivity kaixin = signIn(R.id.kaixinwang01, KaixinLoginActivity.class);
		// Back still sends a result to the account screen, and that result binds nothing.
		kaixin.onBackPressed();
		back(kaixin);
		assertEquals("未绑定", Host.text(a, R.id.kaixinwang02));
		kaixin = signIn(R.id.kaixinwang01, KaixinLoginActivity.class);
		signInAs(kaixin, "kx_user");
		back(kaixin);
		assertEquals("已绑定", Host.text(a, R.id.kaixinwang02));
		a.findViewById(R.id.kaixinwang01).performClick();
		Host.ok();
		assertEquals("未绑定", Host.text(a, R.id.kaixinwang02));
	}
}
