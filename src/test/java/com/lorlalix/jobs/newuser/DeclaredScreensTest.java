/*
 * Opens two screens that only the manifest declares: the older UserCenterActivity, signed in as
 * bob against the stub server, and TestActivity, whose layout holds nothing.
 */
package com.lorlalix.jobs.newuser;

import static com.lorlalix.jobs.newuser.UserCenterTest.rows;
import static com.lorlalix.jobs.newuser.UserCenterTest.text;
import static com.lorlalix.jobs.newuser.UserCenterTest.title;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.lorlalix.assistant.UserManager;
import com.lorlalix.host.Host;
import com.lorlalix.R;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.ui.TestActivity;
import com.lorlalix.ui.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens only the manifest names: they open and do what their code does. */
@RunWith(RobolectricTestRunner.class)
public class DeclaredScreensTest {

	@Test
	public void theOlderUserCentreShowsTheProfileAndPosts() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		UserManager users = UserManager.getUserManager(RuntimeEnvironment.getApplication());
		// Signing out first clears any user left over; bob is then stored with the stub server's
		// token and id.
		users.cancelUser();
		users.setUser("bob", StubServer.user("bob").token, StubServer.user("bob").id);
		UserCenterActivity a = Robolectric.setupActivity(UserCenterActivity.class);
		// rows(a) can be null before the posts arrive, so the null check comes before the count of
		// ten.
		Host.await(() -> rows(a) != null && rows(a).getCount() == 10);
		assertEquals("bob", text(a, R.id.tv_center_name));
		assertEquals("10", text(a, R.id.tv_centro_fabiao));
		assertEquals("周末", title(a, 0));
	}

	@Test
	public void theTestScreenOpensEmpty() {
		TestActivity a = Robolectric.setupActivity(TestActivity.class);
		ViewGroup content = a.findViewById(android.R.id.content);
		// The content view's first child, the inflated layout, has no children of its own.
		assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
	}
}
