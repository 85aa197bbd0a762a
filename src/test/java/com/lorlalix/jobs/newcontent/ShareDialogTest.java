/*
 * Exercises the two share surfaces. setUp opens the label list for the encoded label and waits for
 * its first page. share long-presses position 1 (joke 128), picks share from the popup and returns
 * the ShareDialog; the last test instead uses the content screen's ShareToDialog for joke 104.
 * Each share action is checked by the intent it starts, the clipboard text, or whether the dialog
 * closed.
 */
package com.lorlalix.jobs.newcontent;

import static com.lorlalix.jobs.newcontent.Screens.open;
import static com.lorlalix.jobs.newcontent.Screens.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.ListView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.dialog.ShareDialog;
import com.lorlalix.dialog.ShareToDialog;
import com.lorlalix.host.Host;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.LabelListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a joke: the share dialog of a list's long-press popup, and the share sheet of the content screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/**
	 * Joke 128's text, which every shared message checked here contains.
	 */
	private static final String TEXT = "猫最喜欢睡在最热的东西上：我的笔记本。";

	private LabelListActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		Screens.visitor();
		Activity label = Screens.list();
		ActivityJumpControl.getInstance(label).gotoLabelListActivity(Uri.encode("猫"));
		screen = Host.next(label, LabelListActivity.class);
		list = (ListView) screen.findViewById(R.id.xLabelListView1);
		// share reads position 1, so the test waits for more than two adapter items.
		Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	/** Shares the first joke of the list (128) from its long-press popup. */
	Dialog share() {
		// Calls the long-click listener directly with position and id 1. The popup it shows holds
		// the share button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		popup().getContentView().findViewById(R.id.sharehumor).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// A new dialog is shown on each call, so the tests call share again before each action.
		assertTrue(d instanceof ShareDialog && d.isShowing());
		return d;
	}

	static String clip(Context c) {
		// Reads the clipboard through the older android.text.ClipboardManager.
		return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void smsCopyAndEmailShareTheTextAndLink() {
		// SMS starts ACTION_SENDTO to an empty smsto: address. Its body is the text, a mobile link
		// and a sign-off.
		share().findViewById(R.id.sms_layout).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(TEXT + "http://m.jokes.example/content/128/ \n(分享来自@示例笑话)", sms.getStringExtra("sms_body"));

		// Copy puts the title and the text on the clipboard with nothing between them.
		share().findViewById(R.id.copy_layout).performClick();
		assertEquals("猫和键盘" + TEXT, clip(screen));

		// The started intent carries the mail intent in EXTRA_INTENT, and the dialog closes after
		// the click.
		Dialog d = share();
		d.findViewById(R.id.kaixin_layout).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("猫和键盘" + TEXT
				+ "\nhttp://www.jokes.example/content_128_1.html"));
		assertFalse(d.isShowing());
	}

	@Test
	public void theSocialButtonsAndCancelOnlyClose() {
		// Each of the five social buttons and pop_tools_share closes its dialog. After all six, no
		// activity has been started.
		for (int id : new int[] { R.id.weixin_layout, R.id.qzone_layout, R.id.sina_layout, R.id.tencent_layout,
				R.id.renren_layout, R.id.pop_tools_share }) {
			Dialog d = share();
			d.findViewById(id).performClick();
			assertFalse(d.isShowing());
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theContentScreensForwardSheetSharesLikeTheDialog() {
		// forward_layout shows a ShareToDialog for joke 104. Its copy button closes the sheet and
		// puts the joke's text on the clipboard.
		HumorContentActivity a = open(104);
		a.findViewById(R.id.forward_layout).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet instanceof ShareToDialog && sheet.isShowing());
		sheet.findViewById(R.id.copy_layout).performClick();
		assertFalse(sheet.isShowing());
		assertEquals("海为什么是咸的因为鱼会出汗。", clip(a));
	}
}
