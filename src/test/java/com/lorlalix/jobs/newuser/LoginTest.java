/*
 * Robolectric tests for LoginActivity against the stub server. click() presses a button and waits
 * for the answer dialog that follows, and message() reads that dialog. TokenStore and UserManager
 * are then checked for the stored user. The tests cover password, Sina and QZone sign-in, and the
 * refusal of empty fields and of a wrong password.
 */
package com.lorlalix.jobs.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.lorlalix.R;
import com.lorlalix.assistant.TokenStore;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.entity.User;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.LoginActivity;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.UserCenterNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in from the main screen's user entry, signed out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		// Every test starts signed out, so the main screen's user entry leads to LoginActivity and
		// user() starts as null.
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).cancelUser();
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks v and returns the next answer dialog the screen shows (not a progress one). */
	static AlertDialog click(View v) {
		// The dialog shown before the click is kept so that an older one is never taken for the
		// answer.
		Dialog before = ShadowDialog.getLatestDialog();
		v.performClick();
		// ProgressDialog extends AlertDialog, so it is excluded explicitly; the answer must also
		// be showing.
		Host.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static User user() {
		return UserManager.getUserManager(RuntimeEnvironment.getApplication()).getUser();
	}

	@Test
	public void signsInStoresTheUserAndReturns() {
		MainActivity main = main();
		main.findViewById(R.id.main_user).performClick();
		LoginActivity login = Host.next(main, LoginActivity.class);
		type(login, R.id.l_userName, "alice");
		type(login, R.id.l_passwd, "alice123");
		// alice with alice123 matches the stub server, so the answer is the success message.
		AlertDialog d = click(login.findViewById(R.id.login));
		assertEquals("登录成功", message(d));
		User stored = TokenStore.fetchUser(login);
		assertEquals("alice", stored.getUsername());
		assertEquals(StubServer.user("alice").token, stored.getToken());
		assertEquals(StubServer.user("alice").id, stored.getUserid());
		// Pressing OK finishes the login screen with RESULT_OK.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(login::isFinishing);
		assertEquals(LoginActivity.RESULT_OK, shadowOf(login).getResultCode());
		// Now that alice is signed in, the same entry opens the user centre instead of the login
		// screen.
		main.findViewById(R.id.main_user).performClick();
		Host.next(main, UserCenterNewActivity.class);
	}

	@Test
	public void refusesEmptyFieldsAndShowsTheServersMessage() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("请输入用户名和密码！", message(click(login.findViewById(R.id.login))));
		type(login, R.id.l_userName, "alice");
		type(login, R.id.l_passwd, "wrong");
		// A wrong password shows the server's reason after the fixed prefix, and no user is
		// stored.
		assertEquals("登录失败！失败原因: 用户名或密码错误", message(click(login.findViewById(R.id.login))));
		assertNull(user());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void signsInThroughSinaAndQZone() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Each pair holds the platform code the stub server records and the prefix of the username
		// it assigns; ids lists the buttons in the same order.
		String[][] ways = { { "1", "sina_" }, { "2", "qzone_" } };
		int[] ids = { R.id.sinaLayout, R.id.qqLayout };
		for (int i = 0; i < 2; i++) {
			assertEquals("登录成功", message(click(login.findViewById(ids[i]))));
			User stored = TokenStore.fetchUser(login);
			assertTrue(stored.getUsername().startsWith(ways[i][1]));
			// The server's plat for the new user matches the button pressed, and the stored token
			// is the server's.
			assertEquals(ways[i][0], StubServer.user(stored.getUsername()).plat);
			assertEquals(StubServer.user(stored.getUsername()).token, stored.getToken());
		}
	}
}
