package com.lorlalix.jobs.newmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.host.Host;
import com.lorlalix.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The three joke catalogues of MainActivity (HumorListFragment over the JSON API, keys 111-113). */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {

	/** Starts MainActivity as ActivityJumpControl.gotoMainActivity does and waits for its list and first refresh. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		loaded(list(main, "allHumorListFragment"));
		return main;
	}

	/** The list of a catalogue's fragment, once it is there. */
	static ListView list(MainActivity main, String tag) {
		Host.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.xListView1);
	}

	/** Waits until the list holds jokes and no refresh is going on (its header shows the time of the last one). */
	public static ListView loaded(ListView list) {
		Host.await(() -> list.getAdapter().getCount() > 2 && !header(list, 1).isEmpty() && header(list, 0).equals("下拉刷新"));
		return list;
	}

	public static String header(ListView list, int line) {
		return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(line)).getText().toString();
	}

	/** The joke on row n (the header is row 0). */
	static HumorEntity joke(ListView list, int n) {
		return (HumorEntity) list.getAdapter().getItem(n);
	}

	static int jokes(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void more(ListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
	}

	@Test
	public void allJokesPageByPagePullToRefresh() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		ListView list = list(main(), "allHumorListFragment");
		assertEquals(10, jokes(list));
		assertEquals(130, joke(list, 1).getHumorId());
		// the pull header stays hidden until pulled
		assertEquals(0, list.getChildAt(0).getHeight());

		more(list);
		Host.await(() -> jokes(list) == 20);
		assertEquals(120, joke(list, 11).getHumorId());

		Host.pull(list);
		assertEquals("正在刷新...", header(list, 0));
		loaded(list);
		assertEquals(10, jokes(list));
		assertEquals(130, joke(list, 1).getHumorId());
		// after the refresh, "more" goes on with page 2
		more(list);
		Host.await(() -> jokes(list) == 20);
		assertEquals(120, joke(list, 11).getHumorId());
		more(list);
		Host.await(() -> jokes(list) == 30);
		// page 3 of 3: the footer goes
		more(list);
		Host.await(() -> ((HeaderViewListAdapter) list.getAdapter()).getFootersCount() == 0);
	}

	@Test
	public void switchingCatalogueShowsIt() {
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = main();
		TextView title = (TextView) main.findViewById(R.id.top_main_text);
		assertEquals("捧腹笑话", title.getText().toString());

		main.findViewById(R.id.main_catalog_text).performClick();
		ListView text = loaded(list(main, "articleHumorListFragment"));
		assertEquals("笑话段子", title.getText().toString());
		assertEquals(130, joke(text, 1).getHumorId());
		for (int i = 1; i <= jokes(text); i++) {
			assertTrue(joke(text, i).getImages().getIamgeList().isEmpty());
		}

		main.findViewById(R.id.main_catalog_pic).performClick();
		ListView pic = loaded(list(main, "picHumorListFragment"));
		assertEquals("搞笑图片", title.getText().toString());
		assertEquals(8, jokes(pic));
		assertEquals(127, joke(pic, 1).getHumorId());
		Fragment all = main.getSupportFragmentManager().findFragmentByTag("allHumorListFragment");
		Fragment article = main.getSupportFragmentManager().findFragmentByTag("articleHumorListFragment");
		assertTrue(all.isHidden() && article.isHidden());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("picHumorListFragment").isHidden());
	}

	@Test
	public void noNetworkShowsCachedPagesAndRetries() {
		// a device with its SD card in (OffLine keeps pages only there)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.server();
		Host.network(ConnectivityManager.TYPE_WIFI);
		main();

		Host.network(-1);
		MainActivity main = main();
		ListView all = list(main, "allHumorListFragment");
		assertEquals(130, joke(all, 1).getHumorId());
		// a refresh without network keeps the cached page
		Host.pull(all);
		loaded(all);
		main = main();
		assertEquals(130, joke(list(main, "allHumorListFragment"), 1).getHumorId());

		// nothing cached for the text catalogue yet
		main.findViewById(R.id.main_catalog_text).performClick();
		View fail = main.findViewById(R.id.view_load_fail);
		Host.await(() -> fail.getVisibility() == View.VISIBLE);

		Host.network(ConnectivityManager.TYPE_WIFI);
		fail.performClick();
		ListView text = loaded(list(main, "articleHumorListFragment"));
		assertEquals(130, joke(text, 1).getHumorId());
		assertEquals(View.GONE, fail.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.listview_area).getVisibility());
	}
}
