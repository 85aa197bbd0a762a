package com.lorlalix.jobs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.host.Host;
import com.lorlalix.lynn.BitmapManager;
import com.lorlalix.model.JokeModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a *Test, so `mvn test` leaves it out):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * starts the stand-in server, sends the launcher intent on wifi, follows LogoActivity to
 * FrameworkActivity, waits for the joke tab's list and its first pictures, and draws the screen
 * to target/screens/start.png. Native graphics decode the pictures' files through a FileDescriptor,
 * which needs the JVM option --add-opens=java.base/java.io=ALL-UNNAMED (surefire's argLine).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo logo = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(logo.activityInfo.packageName, logo.activityInfo.name);
		Activity splash = Robolectric.buildActivity(Class.forName(logo.activityInfo.name).asSubclass(Activity.class),
				launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		FrameworkActivity fw = Host.next(splash, FrameworkActivity.class);
		ListView list = Start.rows(Start.tab(fw), R.id.zuihaoxiaojokelist, 10);
		// the rows on screen, their pictures loaded
		View decor = fw.getWindow().getDecorView();
		Host.await(() -> decor.getWidth() > 0 && pictures(list));
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		File png = new File("target/screens/start.png");
		png.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start screen: " + png.getAbsolutePath());
	}

	/** Whether the list shows its rows, with the pictures of those on screen loaded from the server. */
	private static boolean pictures(ListView list) {
		if (list.getChildCount() < 3) {
			return false;
		}
		for (int p = list.getFirstVisiblePosition(); p <= list.getLastVisiblePosition(); p++) {
			Object row = list.getItemAtPosition(p);
			if (row instanceof JokeModel && ((JokeModel) row).getIsPicture()
					&& !BitmapManager.shareManager().exist(((JokeModel) row).getPhoto())) {
				return false;
			}
		}
		return true;
	}
}
