/*
 * Posts jokes through the post tab's FaTieActivity, then reads them back from StubServer and, for
 * a text joke, from the joke tab's newest list. open clicks the tab and follows it to the screen,
 * and send fills title and body and presses publish. posted waits for the success dialog, accepts
 * it and waits for the screen to finish, so after it returns the server already holds the new
 * joke. A picture post needs a sign-in, and the picture is supplied by answering the screen's
 * ACTION_GET_CONTENT request with a file URI.
 */
package com.lorlalix.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.act.FaTieActivity;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.Store;
import com.lorlalix.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The post tab's FaTieActivity posts a joke (key 5), which the server then lists. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

	private static FaTieActivity open(FrameworkActivity fw) {
		fw.findViewById(R.id.main_tab_fatie).performClick();
		return Host.next(fw, FaTieActivity.class);
	}

	private static void send(FaTieActivity post, String title, String text) {
		((EditText) post.findViewById(R.id.fatie_title)).setText(title);
		((EditText) post.findViewById(R.id.fatie_neirong)).setText(text);
		post.findViewById(R.id.fatie_fabu_btn).performClick();
	}

	private static void posted(FaTieActivity post) {
		Host.await(() -> "发帖成功".equals(Host.message(Host.dialog())));
		Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(post::isFinishing);
	}

	@Test
	public void aVisitorPostsATextJokeThatTheNewestListThenShows() {
		FrameworkActivity fw = Start.framework();
		FaTieActivity post = open(fw);
		// An empty title and body are refused with a dialog before anything is sent.
		send(post, "", "");
		assertEquals("请输入完整的帖子信息", Host.message(Host.dialog()));
		send(post, "新笑话", "今天的笑话 & more");
		posted(post);
		Store.Joke joke = StubServer.newestJoke();
		assertEquals("新笑话", joke.title);
		assertEquals("今天的笑话 & more", joke.text);
		// A visitor's post is stored under a writer name beginning with "android_".
		assertTrue(joke.writer.startsWith("android_"));
		Activity jokes = Start.tab(fw);
		// Switching to the newest list must show the new post at position 1, the first data row
		// after the pull header.
		jokes.findViewById(R.id.tv_zuixinxian).performClick();
		assertEquals("新笑话", Start.text(Start.rows(jokes, R.id.zuixinxianjokelist, 10), 1, R.id.tv_contant_title));
	}

	@Test
	public void aSignedInUserPostsAJokeWithAPicture() throws IOException {
		FrameworkActivity fw = Start.framework();
		FaTieActivity post = open(fw);
		// pictures need a sign-in
		post.findViewById(R.id.fatie_upload).performClick();
		// Signed out, the upload button answers with a sign-in dialog. The screen is finished and
		// opened again after signing in.
		Host.await(() -> Host.dialog() != null && "登录后才能上传图片".equals(Host.message(Host.dialog())));
		post.finish();
		Start.signIn(fw, "小明", "xiaoming");
		post = open(fw);
		post.findViewById(R.id.fatie_upload).performClick();
		// post is reassigned above, so the lambda needs this unchanging copy.
		FaTieActivity screen = post;
		Host.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = new File(post.getCacheDir(), "cat.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 x 30 PNG written to the app's cache directory is returned as the chosen
			// picture.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		send(post, "我的猫", "看图");
		posted(post);
		Store.Joke joke = StubServer.newestJoke();
		assertEquals("我的猫", joke.title);
		assertEquals(1003, joke.userId);
		// Exactly one image must be stored with the joke.
		assertEquals(1, joke.images.size());
	}
}
