/*
 * Robolectric tests of the share screen opened from a joke's detail screen, run against StubServer
 * on a wifi connection. Each test first stores any account bindings with bind(), then calls
 * share(), which opens the detail screen, waits for the joke to load, taps share and returns the
 * share screen. The tests then check three things: what each bound service receives, the mail and
 * SMS intents the screen starts, and how it refuses to share while no account is bound.
 */
package com.lorlalix.jobs.olddetail;

import static com.lorlalix.host.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorlalix.R;
import com.lorlalix.act.AccountSteeingActivity;
import com.lorlalix.act.JokeOneContentActivity;
import com.lorlalix.act.ShareBtnActivity;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** act/ShareBtnActivity, opened by the share button of the joke detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void setUp() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
	}

	/** Stores a binding the way act/AccountSteeingActivity keeps it. */
	static void bind(String key, String value) {
		// Writes into the same preference store the app reads, so a key such as sina_token stands
		// for a bound account when the share screen opens.
		ISharedPref.getPref(RuntimeEnvironment.getApplication()).putStringValue(key, value);
	}

	static ShareBtnActivity share(int id) {
		JokeOneContentActivity a = JokeDetailTest.open(id);
		String dig = String.valueOf(StubServer.joke(id).dig);
		// The detail screen shows the dig count only once the joke has loaded; tapping share
		// before that would share an unloaded joke.
		Host.await(() -> dig.equals(text(a, R.id.photocontent_tv_ding)));
		a.findViewById(R.id.photoContent_share).performClick();
		return Host.next(a, ShareBtnActivity.class);
	}

	@Test
	public void sharesToBoundSinaAndKaixin() {
		bind("sina_token", "at1");
		bind("sina_secret", "sat1");
		bind("sina_name", "微博用户");
		bind("kaixin_token", "kt1");
		bind("kaixin_secret", "skt1");
		ShareBtnActivity s = share(104);
		String status = text(s, R.id.share_ed);
		// The editor is prefilled with title and body run together, a newline, the joke's page
		// link and the attribution; joke 104 gives 海为什么是咸的 plus 因为鱼会出汗。.
		assertEquals("海为什么是咸的因为鱼会出汗。\nhttp://www.jokes.example/content_104_1.html (分享来自@示例笑话)", status);
		s.findViewById(R.id.share_btn).performClick();
		// The posting is not done inside the click, so the test waits for the screen to finish.
		Host.await(s::isFinishing);
		// There is one toast line for each service the status went to, in Sina then Kaixin order.
		assertEquals("新浪微博分享成功\n开心网分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(status, StubServer.lastStatus("sina"));
		assertEquals(status, StubServer.lastStatus("kaixin"));
	}

	@Test
	public void pictureJokeUploadsItsPictureToSina() {
		StubServer.joke(105).text = ""; // a joke of one picture: its first block is the picture
		bind("sina_token", "at1");
		bind("sina_name", "微博用户");
		ShareBtnActivity s = share(105);
		s.findViewById(R.id.share_btn).performClick();
		Host.await(s::isFinishing);
		// The stub server records a picture upload as the status followed by " [picture]".
		assertEquals(text(s, R.id.share_ed) + " [picture]", StubServer.lastStatus("sina"));
	}

	@Test
	public void emailAndSmsCarryTheJoke() {
		ShareBtnActivity s = share(104);
		s.findViewById(R.id.shareemail).performClick();
		// Mail goes through a chooser, so the intent that actually started is a wrapper and the
		// mail intent is its EXTRA_INTENT.
		Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n因为鱼会出汗。"));
		s.findViewById(R.id.sharesms).performClick();
		Intent sms = shadowOf(s).getNextStartedActivity();
		// The SMS intent has no recipient, and its body is whatever the editor holds.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text(s, R.id.share_ed), sms.getStringExtra("sms_body"));
	}

	@Test
	public void unboundAccountsSendTheUserToBindThem() {
		ShareBtnActivity s = share(104);
		// With nothing bound, Sina starts unselected, so sharing has no target.
		assertFalse(s.findViewById(R.id.sharesina).isSelected());
		s.findViewById(R.id.share_btn).performClick();
		assertEquals("请选择新浪微博或开心网", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.sharekaixin).performClick();
		// Selecting an unbound service sends the user to the account screen instead of selecting
		// it.
		assertEquals("请先绑定帐号", ShadowToast.getTextOfLatestToast());
		assertEquals(AccountSteeingActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertNull(StubServer.lastStatus("kaixin"));
	}
}
