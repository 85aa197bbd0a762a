/*
 * Drives the user-centre screens under Robolectric by clicking tabs and buttons and filling in
 * fields, then checks the text shown and the users and jokes held by StubServer. Three tests build
 * their screens from Start.framework() and reach the centre through the tab bar or a joke's
 * detail. The last test builds OtherContreActivity directly, so it calls Host.server() and
 * Host.network() itself first. Server answers arrive later, so results are read inside Host.await
 * or through Start.rows, and the test acts again only after that.
 */
package com.lorlalix.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.ContreActivity;
import com.lorlalix.act.JokeOneContentActivity;
import com.lorlalix.act.LoginActivity;
import com.lorlalix.act.OtherContreActivity;
import com.lorlalix.act.RegisterActivity;
import com.lorlalix.business.JokeBussiness;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user-centre tab (sign-in, registration, the user's stats and lists) and another user's centre. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

	/**
	 * Casts the found view to TextView, so an id that names another kind of view throws
	 * ClassCastException rather than failing an assertion.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void signingInShowsTheUsersCentreWithStatsAndLists() throws Exception {
		FrameworkActivity fw = Start.framework();
		fw.findViewById(R.id.main_tab_contre).performClick();
		Activity login = Start.tab(fw);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_name)).setText("小明");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		// The wrong password is tried first, so the test shows that a refused sign-in leaves
		// LoginState false before the right password is used.
		login.findViewById(R.id.login).performClick();
		Host.await(() -> "密码错误，请重新输入！".equals(Host.message(Host.dialog())));
		assertFalse(new UserBusiness(fw).LoginState());

		// Signing in as this name gives user id 1003, the same id the last test passes as the "id"
		// extra.
		ContreActivity centre = Start.signIn(fw, "小明", "xiaoming");
		assertEquals(1003, new UserBusiness(fw).getUserId());
		Host.await(() -> text(centre, R.id.tv_centro_user).equals("小明"));
		assertEquals("10", text(centre, R.id.tv_centro_fabiao));
		assertEquals("0", text(centre, R.id.tv_centro_haoxiao));
		assertEquals("6", text(centre, R.id.tv_centro_pinglun));
		// 我发布的 (121), 我顶的 (122), 我评论的 (123)
		assertEquals("Fetch", Start.text(Start.rows(centre, R.id.fabiao_list, 10), 1, R.id.tv_contant_title));
		// Runs after the liked count was read as "0" and before its tab is opened; that tab is
		// then expected to list exactly one row, "Box".
		new JokeBussiness(fw).getDing(118);
		centre.findViewById(R.id.btn_centro_haoxiao).performClick();
		assertEquals("Box", Start.text(Start.rows(centre, R.id.haoxiao_list, 1), 1, R.id.tv_contant_title));
		centre.findViewById(R.id.btn_centro_pinglun).performClick();
		// The comment tab expects three rows; the first and last titles are checked, so their
		// order is checked too.
		ListView said = Start.rows(centre, R.id.pinglun_list, 3);
		assertEquals("周末", Start.text(said, 1, R.id.tv_contant_title));
		assertEquals("程序员买包子", Start.text(said, 3, R.id.tv_contant_title));
	}

	@Test
	public void registeringAddsAUserAndMismatchedPasswordsAreRefused() {
		FrameworkActivity fw = Start.framework();
		fw.findViewById(R.id.main_tab_contre).performClick();
		Start.tab(fw).findViewById(R.id.register).performClick();
		// Register is reached from the login tab's register button, not built directly, so the
		// test also covers that navigation.
		RegisterActivity register = Host.next(fw, RegisterActivity.class);
		((EditText) register.findViewById(R.id.register_name)).setText("carol");
		((EditText) register.findViewById(R.id.register_password)).setText("carol&1+2");
		((EditText) register.findViewById(R.id.register_repeatpassword)).setText("carol124");
		((EditText) register.findViewById(R.id.register_email)).setText("carol@example.com");
		register.findViewById(R.id.register_queding_btn).performClick();
		// The mismatch message is read without Host.await, and StubServer then holds no "carol",
		// so the mismatch is refused without a registration being stored.
		assertEquals("两次密码不一致，请重新输入！", Host.message(Host.dialog()));
		assertNull(StubServer.user("carol"));
		((EditText) register.findViewById(R.id.register_repeatpassword)).setText("carol&1+2");
		register.findViewById(R.id.register_queding_btn).performClick();
		Host.await(() -> "注册成功！请登录后在操作".equals(Host.message(Host.dialog())));
		// The stored password must equal the typed one, '&' and '+' included, so those characters
		// have to reach the server unchanged.
		assertEquals("carol&1+2", StubServer.user("carol").password);
		// Confirming the success dialog is what finishes the register screen.
		Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(register::isFinishing);
	}

	@Test
	public void aWritersNameOnADetailOpensTheirCentre() {
		FrameworkActivity fw = Start.framework();
		// Opens the first of the ten rows on the tab that is shown by default.
		Start.tap(Start.rows(Start.tab(fw), R.id.zuihaoxiaojokelist, 10), 1);
		JokeOneContentActivity detail = Host.next(fw, JokeOneContentActivity.class);
		// the name answers once the detail has come from the server
		Host.await(() -> {
			// The click is repeated on each check until a started activity is recorded, because a
			// click made before the detail loads starts nothing.
			detail.findViewById(R.id.photocontent_writer).performClick();
			return shadowOf(detail).peekNextStartedActivity() != null;
		});
		OtherContreActivity other = Host.next(detail, OtherContreActivity.class);
		Host.await(() -> text(other, R.id.tv_centro_user).equals("小明"));
		assertEquals("10", text(other, R.id.tv_centro_fabiao));
		assertEquals("Fetch", Start.text(Start.rows(other, R.id.fabiao_list, 10), 1, R.id.tv_contant_title));
	}

	@Test
	public void anotherUsersCentreOpensOnItsFirstTabAndShowsMoreOnceThereIsMore() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		Intent xiaoming = new Intent(RuntimeEnvironment.getApplication(), OtherContreActivity.class).putExtra("id", 1003);
		// The first instance is left on the comment tab and finished; the second one below must
		// still open on the posts tab.
		OtherContreActivity first = Robolectric.buildActivity(OtherContreActivity.class, xiaoming).setup().get();
		Start.rows(first, R.id.fabiao_list, 10);
		first.findViewById(R.id.btn_centro_pinglun).performClick();
		Start.rows(first, R.id.pinglun_list, 3);
		first.finish();

		OtherContreActivity again = Robolectric.buildActivity(OtherContreActivity.class, xiaoming).setup().get();
		ListView posted = Start.rows(again, R.id.fabiao_list, 10);
		// ten posts, one page: the "更多..." footer is hidden
		assertEquals(View.GONE, footer(posted).getVisibility());
		again.findViewById(R.id.btn_centro_pinglun).performClick();
		Start.rows(again, R.id.pinglun_list, 3);
		// Moving jokes 101 to 130 to user 1003 gives that user more than ten posts, so reopening
		// the posts tab is expected to show 20 rows.
		for (int id = 101; id <= 130; id++) {
			StubServer.joke(id).userId = 1003;
		}
		again.findViewById(R.id.btn_centro_fabiao).performClick();
		Start.rows(again, R.id.fabiao_list, 20);
		// The same ListView as above is checked again after the reload, so a footer fixed when the
		// list was first filled would fail here.
		assertEquals(View.VISIBLE, footer(posted).getVisibility());
	}

	/**
	 * Asks the adapter for a fresh view of its last position, so the check reads the adapter's
	 * current state, assuming the footer is that last item; an empty adapter gives position -1.
	 */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
