/*
 * Drives registration through the screens under Robolectric, with Host.server and Host.network
 * called and no user signed in before each test. fill reaches the register screen from the login
 * screen and types the fields. Each test clicks register and checks the dialog message, carol's
 * record on StubServer and the user stored locally.
 */
package com.lorlalix.jobs.newuser;

import static com.lorlalix.jobs.newuser.LoginTest.click;
import static com.lorlalix.jobs.newuser.LoginTest.message;
import static com.lorlalix.jobs.newuser.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.lorlalix.R;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.entity.User;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.LoginActivity;
import com.lorlalix.ui.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		// With nobody signed in at the start, the null check on LoginTest.user() in the refusal
		// test depends only on what the register screen did.
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).cancelUser();
	}

	/**
	 * Goes through the login screen's register link the way a user would, and the login activity
	 * must finish on that click. The name is always carol, so callers vary only the other fields,
	 * and they can retype any field before clicking register again.
	 */
	static RegisterActivity fill(String password, String repeat, String email) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.toregister).performClick();
		assertTrue(login.isFinishing());
		RegisterActivity a = Host.next(login, RegisterActivity.class);
		type(a, R.id.register_name, "carol");
		type(a, R.id.register_password, password);
		type(a, R.id.register_repeatpassword, repeat);
		type(a, R.id.register_email, email);
		return a;
	}

	@Test
	public void registersAndSignsTheNewUserIn() {
		RegisterActivity a = fill("carol789", "carol789", "carol@example.com");
		// The server record must hold exactly what was typed, and the stored user must carry the
		// id and token the server issued, so registering also signs carol in.
		assertEquals("注册成功", message(click(a.findViewById(R.id.register))));
		Store.User carol = StubServer.user("carol");
		assertEquals("carol789", carol.password);
		assertEquals("carol@example.com", carol.email);
		User stored = LoginTest.user();
		assertEquals("carol", stored.getUsername());
		assertEquals(carol.id, stored.getUserid());
		assertEquals(carol.token, stored.getToken());
	}

	@Test
	public void refusesMismatchedPasswordsABadEmailAndATakenName() {
		// Each later click changes one field from the attempt before it, so each refusal message
		// is tied to one cause; the last attempt uses alice, a name the server already has.
		RegisterActivity a = fill("carol789", "carol788", "carol@example.com");
		assertEquals("两次密码不一致，请重新输入！", message(click(a.findViewById(R.id.register))));
		type(a, R.id.register_repeatpassword, "carol789");
		type(a, R.id.register_email, "carol.example.com");
		assertEquals("请输入正确的电子邮箱！", message(click(a.findViewById(R.id.register))));
		type(a, R.id.register_email, "carol@example.com");
		type(a, R.id.register_name, "alice");
		assertEquals("注册失败！失败原因: 用户名已存在", message(click(a.findViewById(R.id.register))));
		// None of the three refused attempts may leave a carol account on the server or a
		// signed-in user on the device.
		assertNull(StubServer.user("carol"));
		assertNull(LoginTest.user());
	}
}
