/*
 * Shows another user's profile: their name, avatar and three counts, and three paged lists of
 * jokes that the user published, marked funny, or commented on. onCreate builds the views, then
 * getPassBundle reads the user id. getuser asks the controller for the profile and the first page
 * of the first tab. Results arrive in execute: a first page rebuilds the adapters in showView, and
 * a later page is appended by the loadMore methods. Tab clicks, pull-to-refresh and the refresh
 * button restart a tab at page 1 through putEum. A footer click or auto-load scrolling asks for
 * the next page. The static temp holds the selected tab, ref holds the tab of the last result, and
 * one dataList is shared by every adapter.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.control.UserController;
import com.lorlalix.lynn.AsyncImageTask;
import com.lorlalix.lynn.BitmapManager;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.ImageViewUtil;
import com.lorlalix.lynn.NetworkState;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.UserContreModel;
import com.lorlalix.view.ListViewHeader;
import com.lorlalix.view.ListViewHeader.OnPushListScrollListener;
import com.lorlalix.view.ListViewHeader.OnRefreshListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class OtherContreActivity extends BaseActivity implements
		OnClickListener, OnPushListScrollListener {
	final String TAG = "OtherContreActivity";
	/**
	 * Tab ids 1 to 3, used by putEum, by temp and by the footer choice in initFootView.
	 */
	private final int fabiao = 1;
	private final int haoxiao = 2;
	private final int pinglun = 3;
	/**
	 * Static, so every instance shares it; getuser sets it back to the first tab, which a new
	 * screen shows first. Tab buttons ignore a press on the tab already recorded here.
	 */
	private static int temp = 1;
	private ImageView btn_centro_fabiao;/* 发表 */
	private ImageView btn_centro_haoxiao;/* 好笑 */
	private ImageView btn_centro_pinglun;/* 评论 */

	private ImageView contre_back;/* 返回 */
	private ImageView contre_setting;/* 设置 */
	private ImageView contre_refresh;/* 刷新 */

	private ImageView img_centro_photo;/* 头像 */
	private TextView tv_centro_fabiao;/* 发表数 */
	private TextView tv_centro_haoxiao;/* 好笑数 */
	private TextView tv_centro_pinglun;/* 评论数 */
	private TextView tv_centro_user;/* 用户名 */
	ListViewHeader pinglunListView;/* 评论列表 */
	ListViewHeader haoxiaoListView;/* 好笑列表 */
	ListViewHeader fabiaoListView;/* 发表列表 */
	ProgressBar con_progress;

	private UserController userController;
	private Bundle bundle;
	private ArrayList<UserContreModel> userContreModel;
	private ArrayList<JokeModel> contre_list;
	Intent intent;
	UserBusiness userBusiness;
	int userId;

	// footview组件
	LinearLayout listFooter;
	private LinearLayout haoxiaoFooter;
	private LinearLayout pinglunFooter;
	ProgressBar footprogress;
	TextView loadmore;
	Handler mHandler;
	ContreAdapter fabiaoAdapter;
	ContreAdapter haoxiaoAdapter;
	ContreAdapter pinglunAdapter;
	/**
	 * List that every ContreAdapter reads and appends to. The adapter constructor reassigns it, so
	 * it always holds the list of the most recently built adapters, and startMessageActivity reads
	 * positions from it.
	 */
	private ArrayList<JokeModel> dataList = null;
	/**
	 * Next page to request for each tab. putEum asks for page 1 and resets its counter to 2. Each
	 * load-more request sends the counter and then increments it, so the sequence runs 2, 3, and
	 * so on.
	 */
	int fabiaopage = 2;
	int haoxiaopage = 2;
	int pinglunpage = 2;
	/**
	 * Tab whose list result arrived last, set in execute. The refresh button reloads this tab;
	 * while it is still 0, refresh sends nothing.
	 */
	private int ref = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contre_main);

		userController = new UserController();
		initContreller(userController);
		getController().setCommandListener(this);

		// initView must run before getPassBundle, because putEum and removeCurrentFocous use the
		// buttons and con_progress it looks up.
		initView();
		getPassBundle();
		// Each list gets its own inflated footer, because one view can't be added to several
		// parents.
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loadmore, null);
		haoxiaoFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loadmore, null);
		pinglunFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loadmore, null);
		fabiaoListView.addFooterView(listFooter);
		haoxiaoListView.addFooterView(haoxiaoFooter);
		pinglunListView.addFooterView(pinglunFooter);

		fabiaoListView.setOnPushListScrollListener(this);
		haoxiaoListView.setOnPushListScrollListener(this);
		pinglunListView.setOnPushListScrollListener(this);

	}

	/** 获取传过来的userId **/
	private void getPassBundle() {
		// getInt returns 0 when the key is absent, so a missing or zero id closes the screen
		// instead of loading a profile.
		if (getIntent().getExtras().getInt("id") != 0) {
			userId = getIntent().getExtras().getInt("id");
			getuser(userId);
		} else {
			finish();
		}

	}

	/** 获取进去个人详情信息 **/
	private void getuser(int userId) {
		bundle = new Bundle();
		bundle.putInt("id", userId);
		// Profile request; its result is handled in execute's 501112 branch.
		userController.sendRequest(501111, bundle, this);
		// A fresh screen always starts on the first tab, so temp is reset along with the first-tab
		// request.
		temp = 1;
		putEum(1, userId);
	}

	/** 初始化组件 **/
	private void initView() {
		btn_centro_fabiao = (ImageView) findViewById(R.id.btn_centro_fabiao);
		btn_centro_haoxiao = (ImageView) findViewById(R.id.btn_centro_haoxiao);
		btn_centro_pinglun = (ImageView) findViewById(R.id.btn_centro_pinglun);

		contre_back = (ImageView) findViewById(R.id.contre_back);
		contre_back.setVisibility(View.VISIBLE);
		contre_setting = (ImageView) findViewById(R.id.contre_setting);
		contre_setting.setVisibility(View.GONE);
		contre_setting = (ImageView) findViewById(R.id.contre_setting);
		contre_refresh = (ImageView) findViewById(R.id.contre_refresh);
		img_centro_photo = (ImageView) findViewById(R.id.img_centro_photo);

		tv_centro_fabiao = (TextView) findViewById(R.id.tv_centro_fabiao);
		tv_centro_haoxiao = (TextView) findViewById(R.id.tv_centro_haoxiao);
		tv_centro_pinglun = (TextView) findViewById(R.id.tv_centro_pinglun);
		tv_centro_user = (TextView) findViewById(R.id.tv_centro_user);

		pinglunListView = (ListViewHeader) findViewById(R.id.pinglun_list);
		haoxiaoListView = (ListViewHeader) findViewById(R.id.haoxiao_list);
		fabiaoListView = (ListViewHeader) findViewById(R.id.fabiao_list);
		con_progress = (ProgressBar) findViewById(R.id.con_progress);
		btn_centro_fabiao.setOnClickListener(this);
		btn_centro_haoxiao.setOnClickListener(this);
		btn_centro_pinglun.setOnClickListener(this);
		contre_back.setOnClickListener(this);
		contre_refresh.setOnClickListener(this);
	}

	// 设置网络
	public static void setNetworkMethod(final Context context) {
		// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								// 判断手机系统的版本 即API大于10 就是3.0或以上版本
								if (Build.VERSION.SDK_INT > 10) {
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

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 发送请求 1代表获取发表的笑话，2代表获取好笑的笑话，3代表评论的笑话
	 * 
	 **/
	private void putEum(int id, int userId) {
		// With no connection, the settings dialog is shown and the spinner hidden; the page
		// counter and tab highlight are left untouched.
		if (!NetUtil.isNetworkConnect(this)) {
			setNetworkMethod(OtherContreActivity.this);
			con_progress.setVisibility(View.GONE);
		} else {
			bundle = new Bundle();
			// Always page 1: this is a full reload. The page counter for the tab is reset to 2 so
			// the next load-more continues from there.
			bundle.putInt("page", 1);
			bundle.putInt("userId", userId);
			// An id outside 1 to 3 builds the bundle but sends nothing.
			switch (id) {
			case fabiao:
				removeCurrentFocous(1);
				fabiaopage = 2;
				userController.sendRequest(501011, bundle,
						OtherContreActivity.this);
				break;
			case haoxiao:
				removeCurrentFocous(2);
				haoxiaopage = 2;
				userController.sendRequest(501021, bundle,
						OtherContreActivity.this);
				break;
			case pinglun:
				removeCurrentFocous(3);
				pinglunpage = 2;
				userController.sendRequest(501031, bundle,
						OtherContreActivity.this);
				break;
			}
		}

	}

	/**
	 * The button whose index is given gets its "2" drawable, and the other two get their "1"
	 * drawable. Any other index changes nothing.
	 */
	private void removeCurrentFocous(int index) {
		if (index == 1) {
			btn_centro_fabiao.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.fabiao2));
			btn_centro_haoxiao.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.haoxiao1));
			btn_centro_pinglun.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.pinglun1));
		} else if (index == 2) {
			btn_centro_fabiao.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.fabiao1));
			btn_centro_haoxiao.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.haoxiao2));
			btn_centro_pinglun.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.pinglun1));
		} else if (index == 3) {
			btn_centro_fabiao.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.fabiao1));
			btn_centro_haoxiao.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.haoxiao1));
			btn_centro_pinglun.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.pinglun2));
		}

	}

	/**
	 * Shows the spinner and hides all three lists while a reload runs; execute makes the answered
	 * list visible again.
	 */
	private void setVisible() {
		con_progress.setVisibility(View.VISIBLE);
		pinglunListView.setVisibility(View.GONE);
		haoxiaoListView.setVisibility(View.GONE);
		fabiaoListView.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contre_back:
			finish();
			break;
		case R.id.contre_refresh:
			// Refresh follows ref, the tab of the last result, not temp.
			setVisible();
			if (ref == 1) {
				this.putEum(fabiao, userId);
			} else if (ref == 2) {
				this.putEum(haoxiao, userId);
			} else if (ref == 3) {
				this.putEum(pinglun, userId);
			}

			break;
		case R.id.btn_centro_fabiao:
			// A press on the tab already shown is ignored, so it doesn't trigger a reload.
			if (temp != 1) {
				temp = 1;
				setVisible();
				this.putEum(fabiao, userId);
			}
			break;
		case R.id.btn_centro_haoxiao:
			if (temp != 2) {
				temp = 2;
				setVisible();
				this.putEum(haoxiao, userId);
			}
			break;
		case R.id.btn_centro_pinglun:
			if (temp != 3) {
				temp = 3;
				setVisible();
				this.putEum(pinglun, userId);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void execute(int reqId, Bundle data) {
		switch (reqId) {
		case 501013: {
			ref = 1;
			// getInt gives 0 when "fabiao_close" is absent, so the result is used only if the key
			// is present and nonzero. Otherwise only the spinner is hidden.
			if (data.getInt("fabiao_close") != 0) {
				fabiaoListView.onRefreshComplete();
				contre_list = (ArrayList<JokeModel>) data
						.getSerializable("fabiao");
				con_progress.setVisibility(View.GONE);
				fabiaoListView.setVisibility(View.VISIBLE);
				int backNum = data.getInt("backNum");
				// A backNum of 1 means a first page that replaces the list through showView. Any
				// other value appends contre_list to the current adapter.
				if (backNum == 1) {
					showView(contre_list, 1);
				} else {
					this.loadMoreFabiao();
				}
				fabiaoListView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Position 0 is taken by the list header, so data rows are at 1 to
								// count and the footer is at count + 1. With 20 jokes, clicking
								// position 21 gives 21 - 1 = 20, which equals the count and loads
								// the next page. Any other row opens the joke at position - 1.
								if (fabiaoAdapter.getCount() == (position - 1)) {
									changeFootView();
									fabiaoAdapter.notifyDataSetChanged();
									bundle = new Bundle();
									bundle.putInt("page", fabiaopage++);
									bundle.putInt("userId", userId);
									userController.sendRequest(
											501011, bundle,
											OtherContreActivity.this);
								} else {
									startMessageActivity(position - 1);
								}
							}
						});
			} else {
				this.con_progress.setVisibility(View.GONE);
			}
			// Installed on every 501013 result, even an empty one, so pull-to-refresh works after
			// a failed load. A refresh reloads page 1 of this tab.
			fabiaoListView.setonRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							putEum(fabiao, userId);
						}
					});
				}
			});
		}
			break;
		case 501023: {
			ref = 2;
			// Same flow as the 501013 branch, for the haoxiao list, its footer and its page
			// counter.
			if (data.getInt("haoxiao_close") != 0) {
				haoxiaoListView.onRefreshComplete();
				contre_list = (ArrayList<JokeModel>) data
						.getSerializable("haoxiao");
				con_progress.setVisibility(View.GONE);
				haoxiaoListView.setVisibility(View.VISIBLE);
				int backNum = data.getInt("backNum");
				if (backNum == 1) {
					showView(contre_list, 2);
				} else {
					this.loadMoreHaoxiao();
				}
				haoxiaoListView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (haoxiaoAdapter.getCount() == (position - 1)) {
									changeFootView();
									haoxiaoAdapter.notifyDataSetChanged();
									bundle = new Bundle();
									bundle.putInt("page", haoxiaopage++);
									bundle.putInt("userId", userId);
									userController.sendRequest(
											501021, bundle,
											OtherContreActivity.this);
								} else {
									startMessageActivity(position - 1);
								}

							}

						});
			} else {
				con_progress.setVisibility(View.GONE);
			}

			haoxiaoListView.setonRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							putEum(haoxiao, userId);
						}
					});
				}
			});
		}
			break;
		case 501033: {
			ref = 3;
			// Same flow as the 501013 branch, for the pinglun list, its footer and its page
			// counter.
			if (data.getInt("pinglun_close") != 0) {
				pinglunListView.onRefreshComplete();
				contre_list = (ArrayList<JokeModel>) data
						.getSerializable("pinglun");
				con_progress.setVisibility(View.GONE);
				pinglunListView.setVisibility(View.VISIBLE);
				int backNum = data.getInt("backNum");
				if (backNum == 1) {
					showView(contre_list, 3);
				} else {
					this.loadMorePinglun();
				}
				pinglunListView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (pinglunAdapter.getCount() == (position - 1)) {
									changeFootView();
									pinglunAdapter.notifyDataSetChanged();
									bundle = new Bundle();
									bundle.putInt("page", pinglunpage++);
									bundle.putInt("userId", userId);
									userController.sendRequest(
											501031, bundle,
											OtherContreActivity.this);
								} else {
									startMessageActivity(position - 1);
								}

							}

						});
			} else {
				con_progress.setVisibility(View.GONE);
			}

			pinglunListView.setonRefreshListener(new OnRefreshListener() {

				@Override
				public void onRefresh() {
					mHandler = new Handler();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							putEum(pinglun, userId);
						}
					});
				}
			});

		}
			break;
		case 501112: {
			// Without data, the login screen is opened instead of filling the profile.
			if (data != null) {
				userContreModel = (ArrayList<UserContreModel>) data
						.getSerializable("userback");

				// Only the first entry of "userback" is shown. The counts are turned into strings
				// with + "" because setText with an int would treat the number as a resource id.
				tv_centro_fabiao.setText(userContreModel.get(0)
						.getPublishedNum()
						+ "");
				tv_centro_haoxiao
						.setText(userContreModel.get(0).getSmiledNum() + "");
				tv_centro_pinglun.setText(userContreModel.get(0)
						.getCommentedNum()
						+ "");
				tv_centro_user.setText(userContreModel.get(0).getName());
				// Only a non-empty face URL is fetched. The download runs on its own thread, and
				// the bitmap is handed back through img_centro_photo.post because views may only
				// be changed on the main thread. A failed load posts null.
				if (!"".equals(userContreModel.get(0).getFace())) {
					final String face = userContreModel.get(0).getFace();
					new Thread(new Runnable() {
						public void run() {
							final Bitmap bm = load(face);
							img_centro_photo.post(new Runnable() {
								public void run() {
									img_centro_photo.setImageBitmap(bm);
								}
							});
						}
					}).start();
				}

			} else {
				this.startActivity(new Intent(OtherContreActivity.this,
						LoginActivity.class));
			}
		}
			break;

		}

	}

	/** 初始化下载更多fabiao数据 **/
	private void loadMoreFabiao() {
		// Runs on the posted Runnable. The selection uses the count taken before appending, so the
		// list stays where the new rows begin. addToContreAdapter then notifies again, and the
		// footer goes back to "更多...".
		mHandler = new Handler();
		mHandler.post(new Runnable() {

			public void run() {
				fabiaoAdapter.notifyDataSetChanged();
				fabiaoListView.setSelection(fabiaoAdapter.getCount());
				fabiaoAdapter.addToContreAdapter(contre_list);
				restoreFootView();
			}
		});
	}

	/** 初始化下load更多haoxiao数据 **/
	private void loadMoreHaoxiao() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {

			public void run() {
				haoxiaoAdapter.notifyDataSetChanged();
				haoxiaoListView.setSelection(haoxiaoAdapter.getCount());
				haoxiaoAdapter.addToContreAdapter(contre_list);
				restoreFootView();
			}
		});
	}

	/** 初始化下load更多pinglun数据 **/
	private void loadMorePinglun() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {

			public void run() {
				pinglunAdapter.notifyDataSetChanged();
				pinglunListView.setSelection(pinglunAdapter.getCount());
				pinglunAdapter.addToContreAdapter(contre_list);
				restoreFootView();
			}
		});

	}
	/**
	 * position is an index into dataList, already corrected for the header row. Picture jokes send
	 * an empty summary under "summe", and only text jokes pass their summary.
	 */
	private void startMessageActivity(int position) {
		int jokeId;
		String jokeTitle;
		String jokeWriter;
		String jokeShowtime;
		String Summer;
		
		jokeId = dataList.get(position).getHumorId();
		jokeTitle = dataList.get(position).getTitles();
		jokeWriter = dataList.get(position).getWriter();
		jokeShowtime = dataList.get(position).getShowTime();
		if (dataList.get(position).isPicture) {
			Summer = "";
		} else {
			Summer = dataList.get(position).getSummary();
		}

		intent = new Intent();
		intent.putExtra("id", jokeId);
		intent.putExtra("title", jokeTitle);
		intent.putExtra("writer", jokeWriter);
		intent.putExtra("showtime", jokeShowtime);
		intent.putExtra("summe", Summer);
		intent.putExtra("isshow", true);
		intent.setClass(OtherContreActivity.this, JokeOneContentActivity.class);
		startActivity(intent);

	}
	/**
	 * All three adapter fields are replaced by adapters over this one list, but only the adapter
	 * for the given tab is attached. Building them also makes this list the shared dataList. A
	 * page with fewer than 20 jokes hides that tab's footer; for example, 13 jokes means no
	 * load-more row.
	 */
	private void showView(ArrayList<JokeModel> jokeModel_joke, int temp) {
		int size;
		size = jokeModel_joke.size();
		fabiaoAdapter = new ContreAdapter(fabiaoListView,
				jokeModel_joke, OtherContreActivity.this);
		haoxiaoAdapter = new ContreAdapter(haoxiaoListView,
				jokeModel_joke, OtherContreActivity.this);
		pinglunAdapter = new ContreAdapter(pinglunListView,
				jokeModel_joke, OtherContreActivity.this);
		

		if (temp == 1) {
			if (size < 20) {
				listFooter.setVisibility(View.GONE);
				fabiaoListView.setAdapter(fabiaoAdapter);
			} else {
				listFooter.setVisibility(View.VISIBLE);
				fabiaoListView.setAdapter(fabiaoAdapter);
			}
		} else if (temp == 2) {
			if (size < 20) {
				haoxiaoFooter.setVisibility(View.GONE);
				haoxiaoListView.setAdapter(haoxiaoAdapter);
			} else {
				haoxiaoFooter.setVisibility(View.VISIBLE);
				haoxiaoListView.setAdapter(haoxiaoAdapter);
			}

		} else if (temp == 3) {
			if (size < 20) {
				pinglunFooter.setVisibility(View.GONE);
				pinglunListView.setAdapter(pinglunAdapter);
			} else {
				pinglunFooter.setVisibility(View.VISIBLE);
				pinglunListView.setAdapter(pinglunAdapter);
			}
		}

	}

	/** 通过url加载图片 **/
	private Bitmap load(String Url) {
		// Returns null when the connection or read throws IOException, or when BitmapFactory can't
		// decode the bytes.
		Bitmap bm = null;
		try {
			URL aURL = new URL(Url);
			URLConnection con = aURL.openConnection();
			con.connect();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/** 改变footview的显示状态 **/
	private void changeFootView() {
		// Points footprogress and loadmore at the current tab's footer before switching it to the
		// loading state.
		initFootView();
		footprogress.setVisibility(View.VISIBLE);
		loadmore.setText("正在加载...");
	}

	/** 初始化footview **/
	private void initFootView() {
		// The footer follows temp: 2 gives the haoxiao footer, 3 the pinglun footer, and any other
		// value the fabiao footer.
		View footer = temp == 2 ? haoxiaoFooter : temp == 3 ? pinglunFooter : listFooter;
		footprogress = (ProgressBar) footer.findViewById(R.id.footprogress);
		loadmore = (TextView) footer.findViewById(R.id.footloadmore);
	}

	/** 恢复footview的显示状态 **/
	private void restoreFootView() {
		initFootView();
		footprogress.setVisibility(View.GONE);
		loadmore.setText("更多...");
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	private int dip2px(Context context, float dipValue) {
		// Converts dp to px, rounding to the nearest pixel by adding 0.5 before truncating. At
		// density 1.5, 20 dp gives 20 × 1.5 + 0.5 = 30.5, which becomes 30 px.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Auto-loading is off unless the "auto_load" preference is true. When it is on, a
		// next-page request fires only once scrolling stops.
		boolean isAuto = ISharedPref.getPref(getApplicationContext())
				.getBoolean("auto_load", false);
		if (isAuto && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 滚动到底部时自动加载
			switch (temp) {
			case 1:
				// funnylastItem is the last visible position recorded in onScroll. With 20 jokes,
				// one header row and the footer at 21, a last visible position of 21 gives 21 - 1
				// = 20, which equals the count and means the footer is on screen. The page counter
				// is sent and then incremented.
				if (fabiaoAdapter.getCount() == (funnylastItem - 1)) {
					changeFootView();
					fabiaoAdapter.notifyDataSetChanged();
					bundle = new Bundle();
					bundle.putInt("page", fabiaopage++);
					bundle.putInt("userId", userId);
					controller.sendRequest(501011, bundle,
							OtherContreActivity.this);
				}
				break;
			case 2:
				if (haoxiaoAdapter.getCount() == (hotlastItem - 1)) {
					changeFootView();
					bundle = new Bundle();
					bundle.putInt("page", haoxiaopage++);
					bundle.putInt("userId", userId);
					controller.sendRequest(501021, bundle,
							OtherContreActivity.this);
				}
				break;
			case 3:
				if (pinglunAdapter.getCount() == (newlastItem - 1)) {
					changeFootView();
					fabiaoAdapter.notifyDataSetChanged();
					bundle = new Bundle();
					bundle.putInt("page", pinglunpage++);
					bundle.putInt("userId", userId);
					controller.sendRequest(501031, bundle,
							OtherContreActivity.this);
				}
				break;
			}

		}
	}

	/**
	 * Last visible positions per tab, written by onScroll and compared with the adapter counts in
	 * onScrollStateChanged.
	 */
	private int newlastItem = 0; // listview最后一个数据
	private int funnylastItem = 0; // listview最后一个数据
	private int hotlastItem = 0; // listview最后一个数据

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		boolean isAuto = ISharedPref.getPref(getApplicationContext())
				.getBoolean("auto_load", false);

		if (isAuto) {
			// 监听滚动加载
			switch (temp) {
			case 1:
				// When the tab's adapter exists but holds no jokes, its footer is removed and no
				// position is recorded. With a null adapter, the position is still recorded.
				if (fabiaoAdapter == null || fabiaoAdapter.getCount() == 0) {
					if (fabiaoAdapter != null && listFooter != null) {
						fabiaoListView.removeFooterView(listFooter);
						break;
					}
				}

				// 监听listView最后一条数据
				funnylastItem = firstVisibleItem + visibleItemCount - 1;
				break;

			case 2:
				if (haoxiaoAdapter == null || haoxiaoAdapter.getCount() == 0) {
					if (haoxiaoAdapter != null && haoxiaoFooter != null) {
						haoxiaoListView.removeFooterView(haoxiaoFooter);
						break;
					}
				}
				hotlastItem = firstVisibleItem + visibleItemCount - 1;
				break;
			case 3:
				if (pinglunAdapter == null || pinglunAdapter.getCount() == 0) {
					if (pinglunAdapter != null && pinglunFooter != null) {
						pinglunListView.removeFooterView(pinglunFooter);
						break;
					}
				}

				// 监听listView最后一条数据
				newlastItem = firstVisibleItem + visibleItemCount - 1;
				break;
			}

		}

	}

	/**
	 * Adapter for one joke list. It keeps no list of its own: the constructor points the
	 * activity's dataList at the given list, so every adapter built in the same showView call
	 * reads and appends to the same list.
	 */
	public class ContreAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		/**
		 * Application context used for the network check in getView. The constructor's context
		 * parameter is used only for the inflater.
		 */
		Context context = OtherContreActivity.this.getApplicationContext();
		ListView ListView;

		public ContreAdapter(ListView listView,
				ArrayList<JokeModel> jokelist, Context context) {
			mInflater = LayoutInflater.from(context);
			ListView = listView;
			dataList = jokelist;
		}

		/**
		 * Appends to the shared dataList, so every adapter over that list sees the new jokes, then
		 * refreshes this adapter's rows.
		 */
		public void addToContreAdapter(ArrayList<JokeModel> jokel) {
			dataList.addAll(jokel);
			notifyDataSetChanged();
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		/**
		 * Uses the position itself as the row id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Each new row finds its child views once and keeps them in a ViewHolder tag. Recycled
			// rows reuse that holder.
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
			holder.haoxiao.setText("("+dataList.get(position).getDigCounts()+")");
			holder.pinglun.setText("("+dataList.get(position).getCommentNum()+")");
			// Picture jokes show the photo and hide the summary; text jokes do the reverse.
			if (dataList.get(position).getIsPicture()) {
				holder.photo.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.GONE);
				String url = dataList.get(position).getPhoto();
				// Downloading is allowed by default. Only when the network is available and its
				// name is "MOBILE" does the "IS_DOWNLOAD_IMAGE" preference, defaulting to true,
				// decide.
				boolean isDownloadImage = true;
				if (NetworkState.isAvailable(context)) {
					if (NetworkState.NETWORK_NAME.equals("MOBILE")) {
						isDownloadImage = ISharedPref
								.getPref(getApplicationContext()).getBoolean(
										"IS_DOWNLOAD_IMAGE", true);
					}
				}
				// A bitmap already held by BitmapManager is used right away. Otherwise, when
				// downloading is allowed, an AsyncImageTask loads it on a new thread with sample
				// size 3 and jiazaizhong as the failure image; when downloading is off,
				// jiazaizhong is shown as the background.
				if (!BitmapManager.shareManager().exist(url)) {
					// 是否开启图片加载
					if (isDownloadImage) {
						AsyncImageTask imageTask = new AsyncImageTask(
								holder.photo, url);
						imageTask.setFailBitmap(R.drawable.jiazaizhong);
						imageTask.setInSampleSize(3);
						imageTask.setBackground(true);
						new Thread(imageTask).start();
					} else {
						holder.photo
								.setBackgroundResource(R.drawable.jiazaizhong);
					}
				} else {
					// The cached bitmap sizes the image view through ImageViewUtil with a 20 dp
					// value converted by dip2px, and the same bitmap is then set as the
					// background.
					ImageViewUtil.layoutImageView(holder.photo, BitmapManager
							.shareManager().getBitmap(url), dip2px(
							OtherContreActivity.this.getApplicationContext(),
							20));
					holder.photo
							.setBackgroundDrawable(new BitmapDrawable(
									BitmapManager.shareManager().getBitmap(url)));
				}
			} else if (!dataList.get(position).getIsPicture()) {
				holder.photo.setVisibility(View.GONE);
				holder.summary.setVisibility(View.VISIBLE);
				String str = dataList.get(position).getSummary();
				// Replaces the "<br />" markers in the summary with newlines for display.
				holder.summary.setText(str.replace("<br />", "\n"));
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
}
