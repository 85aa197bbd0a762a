/*
 * Shows three paged joke lists, one per tab, on one screen and drives them through a request and
 * reply controller. putEum sends a page-1 request for a tab (ids 100101, 100301 and 100201, or the
 * refresh ids 100104, 100304 and 100204). execute receives the replies 100103, 100303 and 100203
 * and either replaces a list through showView or appends to it through the loadMore methods. Later
 * pages come from tapping a list's footer or, when the auto_load preference is on, from scrolling
 * to it; these paths share the per-tab page counters, the footer views and the static
 * JokeActivity_temp tab marker. JokeAdapter draws rows from the activity's single dataList field,
 * starts image downloads on background threads and sizes cached images by screen density.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.control.JokeController;
import com.lorlalix.lynn.AsyncImageTask;
import com.lorlalix.lynn.BitmapManager;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.NetworkState;
import com.lorlalix.model.JokeModel;
import com.lorlalix.view.ListViewHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the click listener for the title and tab images and as the scroll listener of all three
 * ListViewHeader lists, and receives controller replies through the overridden execute.
 */
public class JokeActivity extends BaseActivity implements View.OnClickListener,
		ListViewHeader.OnPushListScrollListener {
	/**
	 * Holds the request being built; each request puts a fresh Bundle here before sending.
	 */
	Bundle bundle;
	ProgressBar progressBar;
	private JokeController jokeController;
	/**
	 * Tab ids 1 to 3 ask putEum for a first-page load; the matching ids 11, 22 and 33 ask it for
	 * that tab's refresh request after a network check.
	 */
	private final int JokeActivity_zuihaoxiao = 1;
	private final int JokeActivity_zuirenao = 2;
	private final int JokeActivity_zuixinxian = 3;
	private final int JokeActivity_zuihaoxiao_ref = 11;
	private final int JokeActivity_zuirenao_ref = 22;
	private final int JokeActivity_zuixinxian_ref = 33;
	/**
	 * Current tab. init sets it to 1 and only tab clicks in onClick change it. Because it is
	 * static, every instance of this activity shares it; startMessageActivity, initFootView and
	 * both scroll callbacks choose their tab from it.
	 */
	private static int JokeActivity_temp = 1;
	/**
	 * Rows of the latest reply. The loadMore runnables read this field when they run, not when
	 * they are posted.
	 */
	private ArrayList<JokeModel> jokeutils;
	/**
	 * The one list that every JokeAdapter reads and appends to. Each adapter constructor points
	 * this field at its list, so all three adapters report the same count and startMessageActivity
	 * indexes into the same rows.
	 */
	private ArrayList<JokeModel> dataList = null;
	JokeAdapter zuihaoxiaojokeAdapter;
	JokeAdapter zuirenaojokeAdapter;
	JokeAdapter zuixinxianjokeAdapter;
	private ListViewHeader zuihaoxiaojokelistView;
	private ListViewHeader zuirenaojokelistView;
	private ListViewHeader zuixinxianjokelistView;
	private ImageView title_setting;
	private ImageView tv_zuihaoxiao;
	private ImageView tv_zuirenao;
	private ImageView tv_zuixinxian;
	private ImageView title_refresh;
	/**
	 * A new Handler is stored here before each post; earlier posts still run.
	 */
	Handler mHandler;
	Intent intent;
	String loadPhoto;
	/**
	 * Page counters start at 2 because putEum always loads page 1; each "more" request sends the
	 * current value and then increments it. A first page sets them back to 2.
	 */
	int zuihaoxiaopage = 0x002;
	int zuixinxianpage = 0x002;
	int zuirenaopage = 0x002;
	/**
	 * Tab whose reply last arrived (1, 2 or 3, set in execute). The title refresh button uses it,
	 * and while it is 0 that button sends nothing.
	 */
	private int ref = 0x000;
	private int BACK_EXIT = 0x000;
	private int IS_EXIT = 0x002;
	/**
	 * Footer of the first tab. The other two tabs have their own footers, which initFootView picks
	 * by current tab.
	 */
	LinearLayout listFooter;
	private LinearLayout zuirenaoFooter;
	private LinearLayout zuixinxianFooter;
	/**
	 * Views inside the current tab's footer, looked up again by initFootView before each footer
	 * change.
	 */
	TextView loadmore;
	ProgressBar footprogress;
	/**
	 * Index of the last visible row for each tab. onScroll writes these only while auto_load is
	 * on, and onScrollStateChanged compares them with the adapter count.
	 */
	private int newlastItem = 0;
	private int funnylastItem = 0;
	private int hotlastItem = 0;
	/**
	 * Host activity from getParent; the cast throws if the parent is some other activity type.
	 */
	private FrameworkActivity mParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joke);
		// Turns on Umeng's error reporting for this activity.
		MobclickAgent.onError(this);
		mParent = (FrameworkActivity) getParent();
		init();
		jokeController = new JokeController();
		initContreller(jokeController);
		// The listener is registered before putEum below sends the first request, for the first
		// tab.
		this.getController().setCommandListener(this);
		putEum(JokeActivity_zuihaoxiao);

		// Each of the three lists gets its own footer view.
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loadmore, null);
		zuirenaoFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loadmore, null);
		zuixinxianFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loadmore, null);
		// A footer row sits after the data rows, at position count + 1. The click listeners in
		// execute and onScrollStateChanged detect it by that position.
		zuihaoxiaojokelistView.addFooterView(listFooter);
		zuirenaojokelistView.addFooterView(zuirenaoFooter);
		zuixinxianjokelistView.addFooterView(zuixinxianFooter);

		// Scroll events from all three lists arrive here, but the callbacks act only on the tab
		// held in JokeActivity_temp.
		zuihaoxiaojokelistView.setOnPushListScrollListener(this);
		zuirenaojokelistView.setOnPushListScrollListener(this);
		zuixinxianjokelistView.setOnPushListScrollListener(this);
	}

	/**
	 * Looks up the lists, title and tab images and the progress bar, wires their clicks, and marks
	 * the first tab current to match the putEum call that follows in onCreate.
	 */
	private void init() {
		zuihaoxiaojokelistView = (ListViewHeader) this
				.findViewById(R.id.zuihaoxiaojokelist);
		zuirenaojokelistView = (ListViewHeader) this
				.findViewById(R.id.zuirenaojokelist);
		zuixinxianjokelistView = (ListViewHeader) this
				.findViewById(R.id.zuixinxianjokelist);
		title_setting = (ImageView) this.findViewById(R.id.mian_title_setting);
		tv_zuihaoxiao = (ImageView) this.findViewById(R.id.tv_zuihaoxiao);
		tv_zuirenao = (ImageView) this.findViewById(R.id.tv_zuirenao);
		tv_zuixinxian = (ImageView) this.findViewById(R.id.tv_zuixinxian);
		title_refresh = (ImageView) this.findViewById(R.id.mian_title_refresh);
		progressBar = (ProgressBar) this.findViewById(R.id.joke_progress);
		tv_zuixinxian.setOnClickListener(this);
		tv_zuirenao.setOnClickListener(this);
		tv_zuihaoxiao.setOnClickListener(this);
		JokeActivity_temp = JokeActivity_zuihaoxiao;
		title_setting.setOnClickListener(this);
		title_refresh.setOnClickListener(this);
	}

	/**
	 * Builds three new adapters over the same list, which also points dataList at it, and attaches
	 * only the one for the given tab. The parameter hides the static tab field, so the choice
	 * follows the reply type rather than the current tab. If that list has no footer, its footer
	 * is attached again before setAdapter.
	 */
	private void showView(ArrayList<JokeModel> jokeModel_joke,
			int JokeActivity_temp) {
		loadPhoto = getShare();
		zuihaoxiaojokeAdapter = new JokeAdapter(zuihaoxiaojokelistView,
				jokeModel_joke, this);
		zuirenaojokeAdapter = new JokeAdapter(zuirenaojokelistView,
				jokeModel_joke, this);
		zuixinxianjokeAdapter = new JokeAdapter(zuixinxianjokelistView,
				jokeModel_joke, this);

		if (JokeActivity_temp == JokeActivity_zuihaoxiao) {
			if (zuihaoxiaojokelistView.getFooterViewsCount() == 0) {
				zuihaoxiaojokelistView.addFooterView(listFooter);
			}
			zuihaoxiaojokelistView.setAdapter(zuihaoxiaojokeAdapter);
		} else if (JokeActivity_temp == JokeActivity_zuirenao) {
			if (zuirenaojokelistView.getFooterViewsCount() == 0) {
				zuirenaojokelistView.addFooterView(zuirenaoFooter);
			}
			zuirenaojokelistView.setAdapter(zuirenaojokeAdapter);
		} else if (JokeActivity_temp == JokeActivity_zuixinxian) {
			if (zuixinxianjokelistView.getFooterViewsCount() == 0) {
				zuixinxianjokelistView.addFooterView(zuixinxianFooter);
			}
			zuixinxianjokelistView.setAdapter(zuixinxianjokeAdapter);
		}

	}

	@Override
	public void execute(int reqId, Bundle data) {
		super.execute(reqId, data);
		switch (reqId) {
		// Reply for the first tab.
		case 100103:
			// getInt returns 0 for a missing key, so a reply without this flag skips every list
			// update and only resets the refresh listener.
			if (data.getInt("zuihaoxiao_close") != 0) {
				ref = 0x001;
				zuihaoxiaojokelistView.onRefreshComplete();
				// 8 and 0 are View.GONE and View.VISIBLE, so the spinner hides and the list shows.
				progressBar.setVisibility(8);
				zuihaoxiaojokelistView.setVisibility(0);
				jokeutils = (ArrayList<JokeModel>) data
						.getSerializable("zuihaoxiao");
				int backNum = data.getInt("backNum");
				// On a first page, when the device is online and the helper's flag for this tab's
				// key is set, setIsReferData is called for the same key and a refresh request is
				// sent before the page is shown.
				if (backNum == 0x001) {
					if (NetUtil.isNetworkConnect(this)) {
						if (SharedPreferencesUtil.getIsReferData(this,
								"zuihaoxiaoloaddate")) {
							SharedPreferencesUtil.setIsReferData(this,
									"zuihaoxiaoloaddate");
							putEum(JokeActivity_zuihaoxiao_ref);
						}
					}
					zuihaoxiaopage = 0x002;
					showView(jokeutils, JokeActivity_zuihaoxiao);
				} else {
					// Any other backNum appends the rows to the current adapter on a later turn of
					// the message queue.
					loadMoreZuihaoxiao();
				}
				zuihaoxiaojokelistView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// the footer row sits one past the last item
								if (zuihaoxiaojokeAdapter.getCount() == (position - 1)) {
									zuihaoxiaojokeAdapter.notifyDataSetChanged();
									int newpage = zuihaoxiaopage;
									zuihaoxiaopage++;
									bundle = new Bundle();
									bundle.putInt("page", newpage);
									// A page below 2 goes out as the first-page refresh request
									// (100104) instead of the normal page request.
									if (newpage < 2) {
										controller
												.sendRequest(
														100104,
														bundle,
														JokeActivity.this);
									} else {
										// When offline, the settings dialog opens and the counter
										// goes back to the page just taken, so the next tap asks
										// for the same page. The footer keeps its idle look
										// because the early return skips changeFootView.
										if (!NetUtil
												.isNetworkConnect(JokeActivity.this)) {
											setNetworkMethod(JokeActivity.this);
											zuihaoxiaopage = newpage;
											return;
										}
										controller
												.sendRequest(
														100101,
														bundle,
														JokeActivity.this);
									}
									// The footer stays in its loading state until a reply with
									// backNum other than 1 runs restoreFootView through loadMore.
									changeFootView();
								} else {
									// Data rows start at list position 1, so position - 1 is the
									// index into dataList.
									startMessageActivity(position - 1);
								}
							}
	
						});				
			}
				
			// Set on every reply for this tab, even when the close flag is zero.
			zuihaoxiaojokelistView
			.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
				public void onRefresh() {
					// The Handler is bound to the calling thread, so posting delays putEum until
					// the refresh callback has returned.
					mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							putEum(JokeActivity_zuihaoxiao_ref);
						}

					});

				}
			});
			break;
		// Reply for the second tab. It follows the first tab's flow, except that its footer click
		// does not call notifyDataSetChanged first.
		case 100303:
			if (data.getInt("zuirenao_close") != 0) {
				ref = 0x002;
				zuirenaojokelistView.onRefreshComplete();
				jokeutils = (ArrayList<JokeModel>) data
						.getSerializable("zuirenao");
				progressBar.setVisibility(8);
				zuirenaojokelistView.setVisibility(0);
				int backNum = data.getInt("backNum");
				if (backNum == 0x001) {
					if (NetUtil.isNetworkConnect(this)) {
						if (SharedPreferencesUtil.getIsReferData(this,
								"zuirenaoloaddate")) {
							SharedPreferencesUtil.setIsReferData(this,
									"zuirenaoloaddate");
							putEum(JokeActivity_zuirenao_ref);
						}
					}
					zuirenaopage = 0x002;
					showView(jokeutils, JokeActivity_zuirenao);
				} else {
					loadMoreZuirenao();
				}
				zuirenaojokelistView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (zuirenaojokeAdapter.getCount() == (position - 1)) {
								
									bundle = new Bundle();
									int newpage = zuirenaopage;
									zuirenaopage++;
									bundle.putInt("page", newpage);
									if (newpage < 2) {
										controller
												.sendRequest(
														100304,
														bundle,
														JokeActivity.this);
									} else {
										if (!NetUtil
												.isNetworkConnect(JokeActivity.this)) {
											setNetworkMethod(JokeActivity.this);
											zuirenaopage = newpage;
											return;
										}
										controller
												.sendRequest(
														100301,
														bundle,
														JokeActivity.this);
									}
									changeFootView();
								}else {
									startMessageActivity(position - 1);
								}
							}
	
						});				
			}
			zuirenaojokelistView
			.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
				public void onRefresh() {
					mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							putEum(JokeActivity_zuirenao_ref);

						}

					});

				}
			});
			break;
		// Reply for the third tab. Its close flag is logged, then the first tab's flow runs with
		// the third tab's ids and views.
		case 100203:
			Log.i("guozi", "jokeActivity_data.getInt(zuixinxian_close)"
					+ data.getInt("zuixinxian_close"));
			if (data.getInt("zuixinxian_close") != 0) {
				ref = 0x003;
				zuixinxianjokelistView.onRefreshComplete();
				progressBar.setVisibility(8);
				zuixinxianjokelistView.setVisibility(0);
				jokeutils = (ArrayList<JokeModel>) data
						.getSerializable("zuixinxian");
				int backNum = data.getInt("backNum");
				if (backNum == 0x001) {
					if (NetUtil.isNetworkConnect(this)) {
						if (SharedPreferencesUtil.getIsReferData(this,
								"zuixinxianloaddate")) {
							SharedPreferencesUtil.setIsReferData(this,
									"zuixinxianloaddate");
							putEum(JokeActivity_zuixinxian_ref);
						}
					}
					zuixinxianpage = 0x002;
					showView(jokeutils, JokeActivity_zuixinxian);
				} else {
					loadMoreZuixinxian();
				}
				zuixinxianjokelistView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (zuixinxianjokeAdapter.getCount() == (position - 1)) {
									zuixinxianjokeAdapter.notifyDataSetChanged();
									bundle = new Bundle();
									int newpage = zuixinxianpage;
									zuixinxianpage++;
									bundle.putInt("page", newpage);
									if (newpage < 2) {
										controller
												.sendRequest(
														100204,
														bundle,
														JokeActivity.this);
									} else {
										if (!NetUtil
												.isNetworkConnect(JokeActivity.this)) {
											setNetworkMethod(JokeActivity.this);
											zuixinxianpage = newpage;
											return;
										}
										controller
												.sendRequest(
														100201,
														bundle,
														JokeActivity.this);
									}
									changeFootView();
								} else {
									startMessageActivity(position - 1);
								}
							}
	
						});				
			}
			zuixinxianjokelistView
			.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
				public void onRefresh() {
					mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							putEum(JokeActivity_zuixinxian_ref);
						}

					});

				}
			});
			break;

		}
	}

	/**
	 * Shows a dialog that offers the wireless settings screen. Above SDK level 10 it uses the
	 * ACTION_WIRELESS_SETTINGS action; on older levels it names the settings component directly
	 * with a VIEW action. Cancel only dismisses the dialog.
	 */
	public static void setNetworkMethod(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = null;
								if (android.os.Build.VERSION.SDK_INT > 10) {
									intent = new Intent(
											Settings.ACTION_WIRELESS_SETTINGS);
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName(
											"com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								context.startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.show();
	}

	/**
	 * Opens JokeOneContentActivity for the row at this dataList index. It reads the current tab's
	 * page counter and tests for Wi-Fi, and either branch sends the same extras: id, title,
	 * writer, show time, summary and isshow set to true.
	 */
	private void startMessageActivity(int position) {
		int page = 0x001;
		if (JokeActivity_temp == JokeActivity_zuihaoxiao) {
			page = zuihaoxiaopage;
		} else if (JokeActivity_temp == JokeActivity_zuirenao) {
			page = zuirenaopage;
		} else if (JokeActivity_temp == JokeActivity_zuixinxian) {
			page = zuixinxianpage;
		}
		if (NetUtil.isWIFIConnection(JokeActivity.this) == "wifi"
				&& page <= 2) {
			int jokeId = dataList.get(position).getHumorId();
			String jokeTitle = dataList.get(position).getTitles();
			String jokeWriter = dataList.get(position).getWriter();
			String jokeShowtime = dataList.get(position).getShowTime();
			String Summer;
			// Picture rows send an empty summary. Text rows send their full summary, not the
			// 200-character cut shown in the list.
			if (dataList.get(position).isPicture)
				Summer = "";
			else
				Summer = dataList.get(position).getSummary();
			intent = new Intent();
			intent.putExtra("id", jokeId);
			intent.putExtra("title", jokeTitle);
			intent.putExtra("writer", jokeWriter);
			intent.putExtra("showtime", jokeShowtime);
			intent.putExtra("summe", Summer);
			intent.putExtra("isshow", true);
			intent.setClass(this, JokeOneContentActivity.class);
			startActivity(intent);
		} else {
			int jokeId = dataList.get(position).getHumorId();
			String jokeTitle = dataList.get(position).getTitles();
			String jokeWriter = dataList.get(position).getWriter();
			String jokeShowtime = dataList.get(position).getShowTime();
			String Summer;
			if (dataList.get(position).isPicture)
				Summer = "";
			else
				Summer = dataList.get(position).getSummary();
			intent = new Intent();
			intent.putExtra("id", jokeId);
			intent.putExtra("title", jokeTitle);
			intent.putExtra("writer", jokeWriter);
			intent.putExtra("showtime", jokeShowtime);
			intent.putExtra("summe", Summer);
			intent.putExtra("isshow", true);
			intent.setClass(this, JokeOneContentActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Sends a page-1 request for a tab id and highlights that tab. The three plain ids send the
	 * normal request with no network check. The three refresh ids send only when online; when
	 * offline they just end that list's pull-to-refresh state.
	 */
	private void putEum(int id) {
		bundle = new Bundle();
		bundle.putInt("page", 0x001);
		switch (id) {
		case JokeActivity_zuihaoxiao:
			removeTabCurrentFocous(JokeActivity_zuihaoxiao);
			jokeController.sendRequest(
					100101, bundle, this);
			break;
		case JokeActivity_zuirenao:
			removeTabCurrentFocous(JokeActivity_zuirenao);
			jokeController.sendRequest(100301,
					bundle, this);
			break;
		case JokeActivity_zuixinxian:
			removeTabCurrentFocous(JokeActivity_zuixinxian);
			jokeController.sendRequest(
					100201, bundle, this);
			break;
		case JokeActivity_zuihaoxiao_ref:
			removeTabCurrentFocous(JokeActivity_zuihaoxiao);
			if (!NetUtil.isNetworkConnect(this)) {
				zuihaoxiaojokelistView.onRefreshComplete();
				return;
			}
			jokeController.sendRequest(
					100104, bundle, this);
			break;
		case JokeActivity_zuirenao_ref:
			removeTabCurrentFocous(JokeActivity_zuirenao);
			if (!NetUtil.isNetworkConnect(this)) {
				zuirenaojokelistView.onRefreshComplete();
				return;
			}
			jokeController.sendRequest(
					100304, bundle, this);
			break;
		case JokeActivity_zuixinxian_ref:
			removeTabCurrentFocous(JokeActivity_zuixinxian);
			if (!NetUtil.isNetworkConnect(this)) {
				zuixinxianjokelistView.onRefreshComplete();
				return;
			}
			jokeController.sendRequest(
					100204, bundle, this);
			break;

		}
	}

	/**
	 * Shows the central spinner and hides all three lists; each list shows again when execute
	 * handles a reply for its tab.
	 */
	private void setVisible() {
		progressBar.setVisibility(0);
		zuihaoxiaojokelistView.setVisibility(8);
		zuirenaojokelistView.setVisibility(8);
		zuixinxianjokelistView.setVisibility(8);
	}

	/**
	 * Handles the title buttons and tab switches. Clicking the tab that is already current is
	 * ignored, so it neither reloads nor logs an event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mian_title_setting:
			Intent in = new Intent();
			in.setClass(JokeActivity.this, SettingActivity.class);
			startActivity(in);
			MobclickAgent.onEvent(this, "toubu1_click");
			break;
		case R.id.mian_title_refresh:
			// Refresh follows the tab whose reply last arrived, not JokeActivity_temp. Before any
			// reply ref is 0, so nothing is sent.
			if (ref == 0x001) {
				putEum(JokeActivity_zuihaoxiao_ref);
			} else if (ref == 0x002) {
				putEum(JokeActivity_zuirenao_ref);
			} else if (ref == 0x003) {
				putEum(JokeActivity_zuixinxian_ref);
			}
			break;
		case R.id.tv_zuixinxian:
			if (JokeActivity_temp != JokeActivity_zuixinxian) {
				JokeActivity_temp = JokeActivity_zuixinxian;
				setVisible();
				putEum(JokeActivity_zuixinxian);
				MobclickAgent.onEvent(this, "toubu2_click");
			}
			break;
		case R.id.tv_zuihaoxiao:
			if (JokeActivity_temp != JokeActivity_zuihaoxiao) {
				JokeActivity_temp = JokeActivity_zuihaoxiao;
				setVisible();
				putEum(JokeActivity_zuihaoxiao);
				MobclickAgent.onEvent(this, "toubu3_click");
			}
			break;
		case R.id.tv_zuirenao:
			if (JokeActivity_temp != JokeActivity_zuirenao) {
				JokeActivity_temp = JokeActivity_zuirenao;
				setVisible();
				putEum(JokeActivity_zuirenao);
				MobclickAgent.onEvent(this, "toubu4_click");
			}
			break;
		}
	}

	/**
	 * Gives the chosen tab its highlighted drawable and the other two their normal drawables; any
	 * index other than 1, 2 or 3 changes nothing.
	 */
	private void removeTabCurrentFocous(int index) {

		if (index == JokeActivity_zuihaoxiao) {
			tv_zuihaoxiao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.zuihaoxiao));
			tv_zuirenao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.normal3));
			tv_zuixinxian.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.normal1));
		} else if (index == JokeActivity_zuirenao) {
			tv_zuihaoxiao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.normal2));
			tv_zuirenao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.zuirenao));
			tv_zuixinxian.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.normal1));

		} else if (index == JokeActivity_zuixinxian) {
			tv_zuihaoxiao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.normal2));
			tv_zuirenao.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.normal3));
			tv_zuixinxian.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.zuixixian));
		}
	}

	/**
	 * Posts the append to the calling thread's queue. The runnable moves the selection to position
	 * count, counted before the append, then appends jokeutils as it stands when the runnable
	 * runs, and returns the current tab's footer to idle.
	 */
	private void loadMoreZuihaoxiao() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				zuihaoxiaojokeAdapter.notifyDataSetChanged();
				zuihaoxiaojokelistView
						.setSelection(zuihaoxiaojokeAdapter.getCount());
				zuihaoxiaojokeAdapter.addToJokeAdapter(jokeutils);
				restoreFootView();
			}
		});
	}

	/**
	 * Same as loadMoreZuihaoxiao, for the third tab's adapter and list.
	 */
	private void loadMoreZuixinxian() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				zuixinxianjokeAdapter.notifyDataSetChanged();
				zuixinxianjokelistView
						.setSelection(zuixinxianjokeAdapter.getCount());
				zuixinxianjokeAdapter.addToJokeAdapter(jokeutils);
				restoreFootView();
			}
		});
	}

	/**
	 * Same as loadMoreZuihaoxiao, for the second tab's adapter and list.
	 */
	private void loadMoreZuirenao() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				zuirenaojokeAdapter.notifyDataSetChanged();
				zuirenaojokelistView.setSelection(zuirenaojokeAdapter
						.getCount());
				zuirenaojokeAdapter.addToJokeAdapter(jokeutils);
				restoreFootView();
			}
		});
	}

	/**
	 * Puts the current tab's footer into its loading state, with the spinner visible and the
	 * loading text.
	 */
	private void changeFootView() {
		initFootView();
		footprogress.setVisibility(View.VISIBLE);
		loadmore.setText("正在加载...");
	}

	/**
	 * Picks the footer of the tab in JokeActivity_temp, falling back to the first tab's footer,
	 * and stores its spinner and text view in footprogress and loadmore.
	 */
	private void initFootView() {
		View footer = JokeActivity_temp == JokeActivity_zuirenao ? zuirenaoFooter
				: JokeActivity_temp == JokeActivity_zuixinxian ? zuixinxianFooter : listFooter;
		footprogress = (ProgressBar) footer.findViewById(R.id.footprogress);
		loadmore = (TextView) footer.findViewById(R.id.footloadmore);
	}

	/**
	 * Returns the current tab's footer, chosen by JokeActivity_temp rather than by the reply, to
	 * its idle look: spinner gone and the text for more.
	 */
	private void restoreFootView() {
		initFootView();
		footprogress.setVisibility(View.GONE);
		loadmore.setText("更多...");
	}

	/**
	 * Adapter for one list. It keeps its own ListView and inflater but reads rows from the
	 * activity's dataList field, which every instance shares.
	 */
	public class JokeAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context context;
		ListView jokeListView;

		public JokeAdapter(ListView listView,
				ArrayList<JokeModel> jokelist, Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			jokeListView = listView;
			// Overwrites the activity-wide list, so the adapter built last decides what every
			// adapter shows.
			dataList = jokelist;
		}

		/**
		 * Appends to the shared list, so the new rows also count in the other adapters;
		 * notifyDataSetChanged refreshes only this adapter's list.
		 */
		public void addToJokeAdapter(ArrayList<JokeModel> jokel) {
			dataList.addAll(jokel);
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		/**
		 * Binds one row, reusing the ViewHolder kept in the view's tag. Layout params and the
		 * placeholder background are reset on every bind, so a recycled view does not keep the
		 * previous row's image size.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.jokelist_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_contant_title);
				holder.user = (TextView) convertView
						.findViewById(R.id.tv_contant_username);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_contant_time);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.img_content_photo);
				holder.summary = (TextView) convertView
						.findViewById(R.id.tv_joke_contents);
				holder.haoxiao = (TextView) convertView
						.findViewById(R.id.tv_contant_haoxiao);
				holder.pinglun = (TextView) convertView
						.findViewById(R.id.tv_contant_pinglun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(dataList.get(position).getTitles());
			holder.time.setText(dataList.get(position).getShowTime());
			holder.user.setText(dataList.get(position).getWriter());
			holder.haoxiao.setText("("
					+ dataList.get(position).getDigCounts() + ")");
			holder.pinglun.setText("("
					+ dataList.get(position).getCommentNum() + ")");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.photo.setLayoutParams(params);
			holder.photo.setBackgroundResource(R.drawable.jiazaizhong);

			// Picture rows show the image and hide the summary; text rows do the opposite.
			if (dataList.get(position).getIsPicture()) {
				holder.photo.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.GONE);
				String url = dataList.get(position).getPhoto();
				holder.photo.setImageResource(R.drawable.jiazaizhong);
				// Stays true when NetworkState reports no network, so a download is still tried
				// then.
				boolean isDownloadImage = true;

				// on mobile data, images load only if the user allows it
				if (NetworkState.isAvailable(context)) {
					if (NetworkState.NETWORK_NAME.equals("MOBILE")) {
						isDownloadImage = ISharedPref.getPref(
								getApplicationContext()).getBoolean(
								"IS_DOWNLOAD_IMAGE", true);
					}
				}
				// When the image is not cached, a new thread runs an AsyncImageTask for this view,
				// with the placeholder as its failure image and a sample size of 3.
				if (!BitmapManager.shareManager().exist(url)) {
					if (isDownloadImage) {
						AsyncImageTask imageTask;
						imageTask = new AsyncImageTask(holder.photo,
								url);
						imageTask
								.setFailBitmap(R.drawable.jiazaizhong);
						imageTask.setContent(false);
						imageTask.setInSampleSize(3);
						new Thread(imageTask).start();
					} else {
						Log.e("isDownloadImage", "dont download image");
					}
				} else {
					// A cached image is shown at a 240:180 aspect. When the view is not yet
					// measured (height 0), the height comes from screen density: high gives
					// 180*3/2 = 270, medium 180, low 135, any other density 360. The width is then
					// height*240/180, so 270 gives 360.
					int height = 180;
					int width = 240;
					int showHeight = holder.photo.getHeight();
					if (showHeight == 0) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						switch (dm.densityDpi) {

						case DisplayMetrics.DENSITY_HIGH:
							showHeight = height * 3 / 2;
							break;

						case DisplayMetrics.DENSITY_MEDIUM:
							showHeight = height;
							break;

						case DisplayMetrics.DENSITY_LOW:
							showHeight = height * 3 / 4;
							break;

						default:
							showHeight = height * 2;
							break;
						}
					}
					int showWidth = showHeight * width / height;
					LinearLayout.LayoutParams viewparam = new LinearLayout.LayoutParams(
							showWidth, showHeight);
					holder.photo.setLayoutParams(viewparam);
					holder.photo.setImageBitmap(BitmapManager
							.shareManager().getBitmap(url));
				}
			} else if (!dataList.get(position).getIsPicture()) {
				holder.photo.setVisibility(View.GONE);
				holder.summary.setVisibility(View.VISIBLE);
				Spanned msp;
				String summaryText = dataList.get(position).getSummary();
				// A summary longer than 200 characters is cut to its first 200, then an ellipsis
				// and a green HTML prompt are added; shorter summaries are rendered as HTML
				// unchanged. For example, a 250-character summary shows characters 0 to 199.
				if (summaryText.length() > 200) {
					msp = Html.fromHtml(summaryText.substring(0, 200)
							+ "  ..." + "<font color=\"#61932A\"" + ">"
							+ "[点击查看更多]" + "</font>");
				} else {
					msp = Html.fromHtml(summaryText);
				}
				holder.summary.setText(msp);
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView user;
			TextView time;
			ImageView photo;
			TextView summary;
			TextView haoxiao;
			TextView pinglun;
		}
	}

	/**
	 * Reads the type value from the LoadPtotoSetting preferences, with "open" as the default.
	 */
	private String getShare() {
		SharedPreferences settings = getSharedPreferences(
				"LoadPtotoSetting", Context.MODE_PRIVATE);
		String type = settings.getString("type", "open");
		return type;
	}

	/**
	 * With auto_load on (default off) and the list at rest, asks for the current tab's next page
	 * once the last visible row is the footer. For example, with data rows at positions 1 to 10
	 * and the footer at 11, onScroll stores 11, and 11 - 1 equals the count of 10.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		boolean isAuto=ISharedPref.getPref(getApplicationContext()).getBoolean(
				"auto_load", false);
		if (isAuto && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
		switch (JokeActivity_temp) {
		case JokeActivity_zuihaoxiao:
			if (zuihaoxiaojokeAdapter.getCount() == (funnylastItem - 1)) {
				changeFootView();
				zuihaoxiaojokeAdapter.notifyDataSetChanged();
				bundle = new Bundle();

				bundle.putInt("page", zuihaoxiaopage++);
				controller.sendRequest(
						100101, bundle,
						this);
			}
			break;
		case JokeActivity_zuirenao:
			if (zuirenaojokeAdapter.getCount() == (hotlastItem - 1)) {
				changeFootView();
				bundle = new Bundle();

				bundle.putInt("page", zuirenaopage++);
				controller.sendRequest(
						100301, bundle,
						this);
			}
			break;
		case JokeActivity_zuixinxian:
			if (zuixinxianjokeAdapter.getCount() == (newlastItem - 1)) {
				changeFootView();
				zuixinxianjokeAdapter.notifyDataSetChanged();
				bundle = new Bundle();

				bundle.putInt("page", zuixinxianpage++);
				controller.sendRequest(
						100201, bundle,
						this);
			}
			break;
		}
	}
	}

	/**
	 * Only while auto_load is on, records for the current tab the index of the last visible row,
	 * firstVisibleItem + visibleItemCount - 1. For example, a first visible row of 5 with 7
	 * visible rows gives 11.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		boolean isAuto=ISharedPref.getPref(getApplicationContext()).getBoolean(
				"auto_load", false);
		if (isAuto) {
		switch (JokeActivity_temp) {
		case JokeActivity_zuihaoxiao:
			// With no data to page through, the footer is taken off this list. showView adds it back.
			if ((zuihaoxiaojokeAdapter == null || zuihaoxiaojokeAdapter
					.getCount() == 0)
					&& zuihaoxiaojokelistView != null && listFooter != null) {
				zuihaoxiaojokelistView.removeFooterView(listFooter);
			} else {
				funnylastItem = firstVisibleItem + visibleItemCount - 1;
			}
			break;
		case JokeActivity_zuirenao:
			if ((zuirenaojokeAdapter == null || zuirenaojokeAdapter.getCount() == 0)
					&& zuirenaojokelistView != null && zuirenaoFooter != null) {
				zuirenaojokelistView.removeFooterView(zuirenaoFooter);
			} else {
				hotlastItem = firstVisibleItem + visibleItemCount - 1;
			}
			break;
		case JokeActivity_zuixinxian:
			if ((zuixinxianjokeAdapter == null || zuixinxianjokeAdapter
					.getCount() == 0)
					&& zuixinxianjokelistView != null && zuixinxianFooter != null) {
				zuixinxianjokelistView.removeFooterView(zuixinxianFooter);
			} else {
				newlastItem = firstVisibleItem + visibleItemCount - 1;
			}
			break;
		}
	}
	}
}
