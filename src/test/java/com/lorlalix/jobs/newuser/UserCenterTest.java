/*
 * Tests the user centre while alice is signed in: her profile and posts page by page, her replies
 * and local collection, editing her signature, and logging out. setUp puts alice's server token
 * and id straight into UserManager and builds the main screen, and open starts the centre from
 * that screen's user entry. rows, title and text are static helpers that SettingTest imports as
 * well.
 */
package com.lorlalix.jobs.newuser;

import static com.lorlalix.jobs.newuser.LoginTest.click;
import static com.lorlalix.jobs.newuser.LoginTest.message;
import static com.lorlalix.jobs.newuser.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.LoginActivity;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.UserCenterNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre, opened from the main screen's user entry while alice is signed in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * Built in setUp; open starts the centre from it, and logsOut uses it again after the centre
	 * has finished.
	 */
	MainActivity main;

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		UserManager users = UserManager.getUserManager(RuntimeEnvironment.getApplication());
		users.cancelUser();
		// Signs alice in by storing her name with the token and id StubServer holds for her, so no
		// login screen is involved.
		users.setUser("alice", StubServer.user("alice").token, StubServer.user("alice").id);
		main = LoginTest.main();
	}

	UserCenterNewActivity open() {
		main.findViewById(R.id.main_user).performClick();
		UserCenterNewActivity a = Host.next(main, UserCenterNewActivity.class);
		// The centre counts as ready once its list is shown and holds at least one data row.
		Host.await(() -> a.findViewById(R.id.xListView1).isShown() && rows(a).getCount() > 0);
		return a;
	}

	/**
	 * The ListView's adapter wraps headers and footers around the data, so the wrapped adapter
	 * gives counts and positions of data rows only. Returns null while the list has no adapter
	 * yet, which is why callers' wait conditions check for null first.
	 */
	static ListAdapter rows(Activity a) {
		ListAdapter all = ((ListView) a.findViewById(R.id.xListView1)).getAdapter();
		return all == null ? null : ((HeaderViewListAdapter) all).getWrappedAdapter();
	}

	static String title(Activity a, int row) {
		return ((HumorEntity) rows(a).getItem(row)).getTitles();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProfileAndMyPostsPageByPage() {
		// One extra post for alice gives her 11, while the first page shows only 10 rows.
		StubServer.joke(103).userId = StubServer.user("alice").id; // an eleventh joke: alice's posts take two pages
		UserCenterNewActivity a = open();
		assertEquals("alice", text(a, R.id.tv_center_name));
		assertEquals("I collect jokes.", text(a, R.id.tv_my_sign));
		assertEquals("11", text(a, R.id.tv_centro_fabiao));
		assertEquals("5", text(a, R.id.tv_centro_haoxiao));
		assertEquals(10, rows(a).getCount());
		assertEquals("猫和键盘", title(a, 0));
		ListView list = (ListView) a.findViewById(R.id.xListView1);
		// The last position of the full adapter lies past the data rows; clicking the first child
		// of that view must load the second page, taking the data rows from 10 to 11.
		ListAdapter all = list.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
		Host.await(() -> rows(a).getCount() == 11);
		assertEquals("Cat on the keyboard", title(a, 10));
		// Position getHeaderViewsCount() is the first data row, so this opens the first post; the
		// intent must name HumorContentActivity and carry that joke as the serializable humor
		// extra.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HumorContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(128, ((HumorEntity) open.getSerializableExtra("humor")).getHumorId());
	}

	@Test
	public void showsMyRepliesAndMyCollection() {
		// One joke is stored in the local collection before the centre opens, so the collect count
		// reads 1 and the collect tab lists exactly that joke.
		LocalCollect collect = new LocalCollect();
		HumorEntity joke = new HumorEntity();
		joke.setHumorId(104);
		joke.setTitles("海为什么是咸的");
		collect.addItem(joke);
		LocalObjectFactory.getInstance(main, collect).storeObject();
		UserCenterNewActivity a = open();
		a.findViewById(R.id.ll_reply_title).performClick();
		// The replies tab is ready once the posts tab is enabled and two rows are shown.
		Host.await(() -> a.findViewById(R.id.ll_post_title).isEnabled() && rows(a).getCount() == 2);
		assertEquals("Box", title(a, 0));
		assertEquals("程序员买包子", title(a, 1));
		assertEquals("1", text(a, R.id.tv_centro_collect));
		a.findViewById(R.id.ll_cllect_title).performClick();
		// The collect tab's rows are checked right after the click, without waiting.
		assertEquals(1, rows(a).getCount());
		assertEquals("海为什么是咸的", title(a, 0));
	}

	@Test
	public void editsTheSignature() {
		UserCenterNewActivity a = open();
		a.findViewById(R.id.ib_sign_edit).performClick();
		assertEquals("I collect jokes.", text(a, R.id.et_my_sign_edit));
		// The signature mixes Chinese, spaces and an ampersand; it must reach alice's intro on the
		// server unchanged and replace the signature shown.
		type(a, R.id.et_my_sign_edit, "笑一笑 & smile");
		assertEquals("签名修改成功", message(click(a.findViewById(R.id.ib_sign_edit_post))));
		assertEquals("笑一笑 & smile", StubServer.user("alice").intro);
		assertEquals("笑一笑 & smile", text(a, R.id.tv_my_sign));
	}

	@Test
	public void logsOut() {
		UserCenterNewActivity a = open();
		AlertDialog d = click(a.findViewById(R.id.details_imageview_gopost));
		assertEquals("确定退出登录？", message(d));
		// In this dialog the negative button confirms the logout: the centre then finishes with
		// result code 2001, the stored user is cleared, and the main screen's user entry leads to
		// the login screen.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.await(a::isFinishing);
		assertEquals(2001, shadowOf(a).getResultCode());
		assertNull(LoginTest.user());
		main.findViewById(R.id.main_user).performClick();
		Host.next(main, LoginActivity.class);
	}
}
