/*
 * Drives the settings screen through the app itself. Each test starts the frame on wifi with
 * Start.framework and reaches SettingActivity from the MENU grid or from a title-bar button. It
 * then taps rows and boxes and checks stored preferences, started intents, dialogs and what
 * StubServer received. Host.next follows each tap to the screen it opened, so every step relies on
 * the tap before it having started that screen. Two tests go on past settings and check a choice
 * where it takes effect: a joke's text size and the size of a posted picture.
 */
package com.lorlalix.jobs.oldsettings;

import com.lorlalix.jobs.start.Start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.AboutActivity;
import com.lorlalix.act.ContreActivity;
import com.lorlalix.act.FaTieActivity;
import com.lorlalix.act.FeedBackActivity;
import com.lorlalix.act.JokeOneContentActivity;
import com.lorlalix.act.PushService;
import com.lorlalix.act.SettingActivity;
import com.lorlalix.act.UploadPhotoActivity;
import com.lorlalix.act.WordsizeActivity;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;
import com.lorlalix.utils.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and the text size, upload quality and feedback screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Reaches settings through menu item 6. MenuTest's labelsSettingsAndExit also expects that
	 * item to open SettingActivity.
	 */
	private static SettingActivity settings(FrameworkActivity fw) {
		Old.menu(fw, 6);
		return Host.next(fw, SettingActivity.class);
	}

	@Test
	public void theBoxesStoreTheirSettingsAndTheRowsDoTheirWork() throws Exception {
		// A fresh frame starts with all three boxes cleared, which the first assertion requires;
		// each click below then flips one stored preference.
		SettingActivity s = settings(Start.framework());
		CheckBox more = s.findViewById(R.id.more_check), net = s.findViewById(R.id.net_check),
				push = s.findViewById(R.id.push_check);
		assertFalse(more.isChecked() || net.isChecked() || push.isChecked());
		more.performClick();
		net.performClick();
		push.performClick();
		// The data-saver box is inverted. Checking net_check stores IS_DOWNLOAD_IMAGE as false,
		// while more and push store true under auto_load and pushnotice.
		SharedPreferencesUtil pref = ISharedPref.getPref(s);
		assertTrue(pref.getBooleanValue("auto_load"));
		assertFalse(pref.getBooleanValue("IS_DOWNLOAD_IMAGE"));
		assertTrue(pref.getBooleanValue("pushnotice"));
		// Turning push on must also start PushService, compared here by class name.
		assertEquals(PushService.class.getName(), Old.lastStartedService());
		// A second click unchecks push, and the same service must then be stopped.
		push.performClick();
		assertEquals(PushService.class.getName(), shadowOf(s.getApplication()).getNextStoppedService().getComponent().getClassName());
		// A newly built SettingActivity takes its boxes from preferences, so this proves the
		// choices persisted beyond the first screen's views: more and net stay checked, and push
		// reads false after its second click.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.more_check)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.net_check)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.push_check)).isChecked());

		// rating opens the market's page when a market is installed, else the web page
		s.findViewById(R.id.goodreputation).performClick();
		// With no market package installed, the rate row falls back to viewing a web page.
		assertEquals(Uri.parse("http://m.jokesite.example/"), shadowOf(s).getNextStartedActivity().getData());
		// Installing a package under the market's name in the shadow package manager turns the
		// same row into a market details view for the app's own package.
		PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		shadowOf(s.getPackageManager()).installPackage(market);
		s.findViewById(R.id.goodreputation).performClick();
		Intent rate = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.lorlalix"), rate.getData());

		// The about row opens AboutActivity, whose back button must finish it.
		s.findViewById(R.id.adout).performClick();
		AboutActivity about = Host.next(s, AboutActivity.class);
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());

		// A file is put in the picture cache so that clearing has something to remove. Using
		// exists-or-create keeps this step working when an earlier run left the file behind.
		File cached = new File("/sdcard/lorlalix/cache/settings_test.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.exists() || cached.createNewFile());
		s.findViewById(R.id.photoCache).performClick();
		// Clearing asks for confirmation first; Host.ok accepts it.
		assertEquals("您是否要清空图片缓存", Host.message(Host.dialog()));
		Host.ok();
		// The latest dialog is captured right after confirming. The wait can then require that
		// this dialog has closed as well as that the file is gone, since the deletion is not
		// assumed to finish at once.
		Dialog clearing = ShadowDialog.getLatestDialog();
		Host.await(() -> !cached.exists() && !clearing.isShowing());
	}

	@Test
	public void theTextSizeChosenIsTheOneAJokeOpensWith() {
		// Here settings is opened from the joke tab's own title-bar button instead of the menu.
		// The tab is reached through the frame's local activity manager.
		FrameworkActivity fw = Start.framework();
		// the joke tab's title-bar button
		Activity jokes = fw.getLocalActivityManager().getCurrentActivity();
		jokes.findViewById(R.id.mian_title_setting).performClick();
		SettingActivity s = Host.next(fw, SettingActivity.class);
		s.findViewById(R.id.wordsize).performClick();
		WordsizeActivity w = Host.next(s, WordsizeActivity.class);
		// The normal size starts selected. Choosing big moves the marker, so only the big image is
		// visible afterwards.
		assertEquals(View.VISIBLE, w.findViewById(R.id.normalimage).getVisibility());
		w.findViewById(R.id.bigsize).performClick();
		assertEquals(View.VISIBLE, w.findViewById(R.id.bigimage).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.normalimage).getVisibility());

		// the joke list's first row, a text joke, opens with its text at that size
		ListView list = jokes.findViewById(R.id.zuihaoxiaojokelist);
		// Waits for more than two adapter entries because position 0 is the pull header, which
		// makes position 1 the first joke row.
		Host.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		JokeOneContentActivity joke = Host.next(fw, JokeOneContentActivity.class);
		// The joke text is in the first child of image_layout. Its size must equal 20 sp converted
		// with the screen's display metrics, within 0.01 px.
		TextView text = ((ViewGroup) joke.findViewById(R.id.image_layout)).getChildAt(0).findViewById(R.id.photomessage_content);
		assertEquals("因为鱼会出汗。", text.getText().toString());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, joke.getResources().getDisplayMetrics()),
				text.getTextSize(), 0.01);
	}

	@Test
	public void theUploadQualityChosenIsTheSizeOfAPostedPicture() throws Exception {
		FrameworkActivity fw = Start.framework();
		// Uploading a picture needs a signed-in user, so this test signs in on the user-centre tab
		// first, the same steps Start.signIn performs.
		fw.findViewById(R.id.main_tab_contre).performClick();
		Activity login = fw.getLocalActivityManager().getCurrentActivity();
		((EditText) login.findViewById(R.id.login_name)).setText("小明");
		((EditText) login.findViewById(R.id.login_password)).setText("xiaoming");
		login.findViewById(R.id.login).performClick();
		Host.await(() -> fw.getLocalActivityManager().getCurrentActivity() instanceof ContreActivity);

		SettingActivity s = settings(fw);
		s.findViewById(R.id.photoupload).performClick();
		UploadPhotoActivity u = Host.next(s, UploadPhotoActivity.class);
		// nothing chosen yet: opening the screen keeps the compressed mode
		Host.await(() -> u.findViewById(R.id.commpress).getVisibility() == View.VISIBLE);
		// Picking the distinct row shows its marker and hides the compressed one. Picking
		// compressed again restores the first state, so the upload below runs in compressed mode.
		u.findViewById(R.id.distincttablerow).performClick();
		Host.await(() -> u.findViewById(R.id.distinct).getVisibility() == View.VISIBLE
				&& u.findViewById(R.id.commpress).getVisibility() == View.GONE);
		u.findViewById(R.id.commpressitablerow).performClick();
		Host.await(() -> u.findViewById(R.id.commpress).getVisibility() == View.VISIBLE
				&& u.findViewById(R.id.distinct).getVisibility() == View.GONE);

		fw.findViewById(R.id.main_tab_fatie).performClick();
		FaTieActivity post = Host.next(fw, FaTieActivity.class);
		((EditText) post.findViewById(R.id.fatie_title)).setText("Sunset");
		((EditText) post.findViewById(R.id.fatie_neirong)).setText("From my window.");
		post.findViewById(R.id.fatie_upload).performClick();
		// Peeking leaves the pick request queued, so the get below can still take it and answer
		// it.
		Host.await(() -> shadowOf(post).peekNextStartedActivityForResult() != null);
		// A 400 x 300 JPEG is returned as the picked picture. In compressed mode the server must
		// receive it at 100 x 75, a quarter of each side with the same aspect ratio.
		File picture = File.createTempFile("picture", ".jpg");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		post.findViewById(R.id.fatie_fabu_btn).performClick();
		Host.await(() -> Host.dialog() != null && "发帖成功".equals(Host.message(Host.dialog())));

		// The newest joke in StubServer is this post. Its first image is fetched under the
		// server's picture prefix and measured.
		Store.Joke posted = StubServer.newestJoke();
		assertEquals("Sunset", posted.title);
		BufferedImage sent = ImageIO.read(new URL(Store.PIC + posted.images.get(0)));
		assertEquals(100, sent.getWidth());
		assertEquals(75, sent.getHeight());
	}

	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() {
		SettingActivity s = settings(Start.framework());
		s.findViewById(R.id.feedback).performClick();
		FeedBackActivity f = Host.next(s, FeedBackActivity.class);
		// Submitting with both fields empty must show the failure dialog and send nothing, so
		// lastFeedback stays null.
		f.findViewById(R.id.feedback_queding_fabu).performClick();
		Host.await(() -> Host.dialog() != null && "o(︶︿︶)o 唉，提交失败了！".equals(Host.message(Host.dialog())));
		assertNull(StubServer.lastFeedback());
		Host.ok();

		((EditText) f.findViewById(R.id.feedback_email)).setText("me@example.com");
		((EditText) f.findViewById(R.id.feedback_message)).setText("字太小 & too small");
		f.findViewById(R.id.feedback_queding_fabu).performClick();
		Host.await(() -> Host.message(Host.dialog()).startsWith("反馈成功"));
		Map<String, String> sent = StubServer.lastFeedback();
		assertEquals("me@example.com", sent.get("email"));
		assertEquals("字太小 & too small", sent.get("content"));
		// With no user signed in, the user id sent is "0".
		assertEquals("0", sent.get("userid"));
		Host.ok();
		// Accepting the success dialog closes the feedback screen.
		assertTrue(f.isFinishing());
	}
}
