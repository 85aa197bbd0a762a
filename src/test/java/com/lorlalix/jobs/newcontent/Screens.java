package com.lorlalix.jobs.newcontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.User;
import com.lorlalix.host.Host;
import com.lorlalix.stubserver.Store;
import com.lorlalix.ui.HumorContentActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of this area share: the server, a visitor or a signed-in user, and the screens as the app opens them. */
final class Screens {

	private Screens() {
	}

	/** The stand-in server with its seed, Wi-Fi, and a visitor (the user manager keeps its user across tests). */
	static void visitor() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).cancelUser();
	}

	/** Signs in through key 103 and stores the user as LoginActivity does, with the name signed in with. */
	static void signIn(Activity from, String name, String password) {
		User user = new UserBusiness(from).getLoginResult(name, password);
		user.setUsername(name);
		UserManager.getUserManager(from).setUser(user);
	}

	/** A screen of the lists, from which the app opens the others. */
	static Activity list() {
		return Robolectric.setupActivity(Activity.class);
	}

	/** Opens joke id as the lists do and waits until it is shown. */
	static HumorContentActivity open(int id) {
		Activity list = list();
		HumorEntity humor = new HumorEntity();
		humor.setHumorId(id);
		ActivityJumpControl.getInstance(list).gotoHumorContent(humor);
		HumorContentActivity a = Host.next(list, HumorContentActivity.class);
		Host.await(() -> a.findViewById(R.id.humor_caitaner).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Picks a picture through the tool bar of a, as the gallery would give the server's picture named pic. */
	static void pick(Activity a, String pic) throws IOException {
		a.findViewById(R.id.input_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.inputImageImageview).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri file = gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream in = new URL(Store.PIC + pic).openStream();
				OutputStream out = new FileOutputStream(file.getPath())) {
			in.transferTo(out);
		}
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The message of the dialog on top. */
	static String message() {
		return Host.message(Host.dialog());
	}

	/** Waits until the progress dialog of a post gives way to the answer. */
	static void answered() {
		Host.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
