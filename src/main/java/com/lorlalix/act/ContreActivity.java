/*
 * Shows a user's personal center inside a parent activity: the user's counts, name and photo, plus
 * three paged joke lists for published, topped and commented items. onCreate reads the user id,
 * asks the controller for the user info (501111), and loads page 1 of the first tab through
 * putEum. Replies come back through execute under 501013, 501023, 501033 and 501112. A page-1
 * reply rebuilds the adapters in showView, and a later page is appended by the matching loadMore
 * method. More pages are requested by tapping the footer row or, when the auto_load preference is
 * on, by scrolling to the end. The static temp field names the current tab and picks the footer
 * and request, while dataList is the one row list that every adapter and startMessageActivity
 * read.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 个人中心
 */
public class ContreActivity extends BaseActivity implements View.OnClickListener,ListViewHeader.OnPushListScrollListener{
	
	//个人中心控制页
	final String TAG ="ContreActivity";
	/**
	 * Tab buttons whose backgrounds removeCurrentFocous swaps between the selected ("2") and
	 * unselected ("1") drawables.
	 */
	private ImageView btn_centro_fabiao;
	private ImageView btn_centro_haoxiao;
	private ImageView btn_centro_pinglun;
	private ImageView contre_refresh;
	private ImageView contre_setting;
	/**
	 * Published, topped and commented counts and the user name, all filled from the first element
	 * of the 501112 reply.
	 */
	TextView tv_centro_fabiao;
	TextView tv_centro_haoxiao;
	TextView tv_centro_pinglun;
	TextView tv_centro_user;
	//个人中心用户的头像
	private ImageView img_centro_photo;
	//三组不同数据显示的ListView
	private ListViewHeader fabiaoListView;
	private ListViewHeader haoxiaoListView;
	private ListViewHeader pinglunListView;
	/**
	 * Shown by setVisible while a tab loads; hidden when a list reply arrives or when putEum finds
	 * no network.
	 */
	private ProgressBar con_progress;
	//三种请求界面
	private static int temp = 1;
	/**
	 * Tab ids. They match the putEum id, the temp and ref values, and showView's JokeActivity_temp
	 * argument.
	 */
	private final int fabiao =1;
	private final int haoxiao=2;
	private final int pinglun=3;
	Intent intent ;
	/**
	 * Replaced by a new Handler each time a runnable is posted from the refresh listeners or the
	 * loadMore methods.
	 */
	private Handler mHandler;
	FrameworkActivity mparent;
	// activity
	LocalActivityManager mActivityManager;
	//用户业务层
	UserBusiness userBusiness;
	//用户控制类
	UserController userController;
	/**
	 * bundle is replaced with a new Bundle before every sendRequest, so each request carries only
	 * its own keys.
	 */
	Bundle data;
	Bundle bundle;
	/**
	 * contre_list holds the last page received for any tab; the loadMore runnables read it when
	 * they run, not when they are posted.
	 */
	private ArrayList<JokeModel> contre_list;
	private ArrayList<UserContreModel> userContreModel;
	private ContreAdapter haoxiaoAdapter;
	private ContreAdapter pinglunAdapter;
	private ContreAdapter fabiaoAdapter;
	/**
	 * The single list behind every ContreAdapter: each adapter constructor repoints it, and
	 * getCount, getView, addToContreAdapter and startMessageActivity all read this field.
	 */
	private ArrayList<JokeModel> dataList = null;
	/**
	 * User id from UserBusiness, sent as "id" for user info and "userId" for list pages.
	 */
	int usercontre = 0;
	/**
	 * Next page number each tab asks for on load-more. It starts at 2 because page 1 comes from
	 * putEum, which resets it.
	 */
	int fabiaopage=2;
	int haoxiaopage=2;
	int pinglunpage=2;
	// 加载更多
	private LinearLayout listFooter;
	private LinearLayout haoxiaoFooter;
	private LinearLayout pinglunFooter;
	private ProgressBar footprogress;
	private TextView loadmore;
	//判断刷新哪个界面
	private int ref = 0;
	/**
	 * Last visible row index recorded by onScroll: newlastItem for the commented list,
	 * funnylastItem for published, hotlastItem for topped. onScrollStateChanged compares these
	 * with the adapter counts.
	 */
	private int newlastItem = 0;
	private int funnylastItem = 0;
	private int hotlastItem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//绑定布局
		setContentView(R.layout.contre_main);
		//错误统计
		MobclickAgent.onError(this);
		// 获取父Activity
		mparent = (FrameworkActivity) getParent();

		// 创建控制层
		userController = new UserController();

		// Activity与控制层的回调关联
		initContreller(userController);
		// Registers this activity as the controller's command listener; every sendRequest call
		// below also passes this activity.
		getController().setCommandListener(this);
		
		//初始化控件
		initView();
				
		// 初始化用户业务逻辑对象
		userBusiness = new UserBusiness(this);

		// 获取sp中的用户id
		usercontre = userBusiness.getUserId();
		
		// Must follow initView and the user id lookup, since putEum touches the tab buttons and
		// progress bar and both requests carry usercontre.
		getuser();
		/**
		 * 加载更多
		 */
		listFooter = (LinearLayout) LayoutInflater.from(ContreActivity.this)
				.inflate(R.layout.loadmore, null);
		haoxiaoFooter = (LinearLayout) LayoutInflater.from(ContreActivity.this)
				.inflate(R.layout.loadmore, null);
		pinglunFooter = (LinearLayout) LayoutInflater.from(ContreActivity.this)
				.inflate(R.layout.loadmore, null);
		// Each list gets its own footer instance, since a view can have only one parent.
		// Footers are added here, before any setAdapter
		// call, since older platform versions reject addFooterView after an adapter is set.
		fabiaoListView.addFooterView(listFooter);
		haoxiaoListView.addFooterView(haoxiaoFooter);
		pinglunListView.addFooterView(pinglunFooter);

		// 设置监听滚动事件
		fabiaoListView.setOnPushListScrollListener(this);
		// All three lists share this listener, so the scroll callbacks act on the tab in temp, not
		// on the view that scrolled.
		haoxiaoListView.setOnPushListScrollListener(this);
		pinglunListView.setOnPushListScrollListener(this);
		
				
	}	
    /**
     * Offers to open the system network settings when no connection is found; putEum calls it with
     * this activity as the context.
     */
    public static void setNetworkMethod(final Context context){
		//提示对话框
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=null;
						//判断手机系统的版本  即API大于10 就是3.0或以上版本 
						if(Build.VERSION.SDK_INT>10){
							// API levels above 10 use the public wireless-settings action.
							intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						}else{
							// Older levels name the settings app's WirelessSettings component
							// explicitly and view it.
							intent = new Intent();
							ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
						
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog and no request is resent; the user has to tap
					// a tab or refresh again.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();

	}
	/**
	 * 获取用户的信息
	 */
	private void getuser() {
        	// Asks for the user info with key "id"; execute handles the answer under 501112.
        	bundle = new Bundle();
        	bundle.putInt("id", usercontre);
        	userController.sendRequest(501111, bundle,this);
        	// Always loads the first tab, and temp says so.
        	temp = 1;
        	// Requests page 1 of the published list. With no network, this only shows the settings
        	// dialog.
        	putEum(1,usercontre);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		
		// All views are looked up before any request is sent, because putEum and execute use them
		// directly.
		btn_centro_fabiao = (ImageView) findViewById(R.id.btn_centro_fabiao);
		btn_centro_haoxiao = (ImageView) findViewById(R.id.btn_centro_haoxiao);
		btn_centro_pinglun = (ImageView) findViewById(R.id.btn_centro_pinglun);
		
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
		
		
		//注册监听器
		btn_centro_fabiao.setOnClickListener(this);
		btn_centro_haoxiao.setOnClickListener(this);
		btn_centro_pinglun.setOnClickListener(this);
		// Every registered click goes to onClick, which switches on the view id.
		contre_setting.setOnClickListener(this);
		contre_refresh.setOnClickListener(this);
	}
	/**
	 * 根据类型请求相应的数据
	 */
	private void putEum(int id,int userid){
		// Without a connection, nothing is requested and the page counters stay unchanged; only
		// the dialog and a hidden progress bar remain.
		if (!NetUtil.isNetworkConnect(ContreActivity.this)) {
			setNetworkMethod(ContreActivity.this);
			con_progress.setVisibility(View.GONE);
		} else {
			// Each request sent from here is page 1 for the chosen tab.
			bundle = new Bundle();
			bundle.putInt("page", 1);
			bundle.putInt("userId",usercontre);
			/** subAction值 【1：我发布的；2：我顶的；3：我评论的】 */
			switch (id) {
				case 1:
					// Highlights the tab and resets its counter. For example, after pages 2 and 3
					// were loaded the counter is 4; a reload sets it back to 2 so the next
					// load-more asks for page 2. The reply arrives as 501013.
					removeCurrentFocous(fabiao);
					fabiaopage = 2;
					userController.sendRequest(501011, bundle,this);
	
					break;
					
				case 2:
					removeCurrentFocous(haoxiao);
					haoxiaopage = 2;
					userController.sendRequest(501021, bundle,this);

					break;
					
				case 3:
					removeCurrentFocous(pinglun);
					pinglunpage = 2;
					userController.sendRequest(501031,bundle, this);

					break;
	
				// An id outside 1 to 3 highlights nothing and sends nothing.
				default:
					break;
			}
		}
		
	}
	/**
	 * 切换按钮的选中状态
	 * @param index
	 */
	private void removeCurrentFocous(int index) {
		// 如果是我发布的页面
		if (index==fabiao) {
			// The chosen tab gets its "2" drawable and the other two get their "1" drawable.
			btn_centro_fabiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.fabiao2));
			btn_centro_haoxiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.haoxiao1));
			btn_centro_pinglun.setBackgroundDrawable(getResources().getDrawable(R.drawable.pinglun1));
		} //如果是我顶的页面
		else if (index==haoxiao) {
			btn_centro_fabiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.fabiao1));
			btn_centro_haoxiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.haoxiao2));
			btn_centro_pinglun.setBackgroundDrawable(getResources().getDrawable(R.drawable.pinglun1));
			
		} // 如果是我评论过的页面
		else if (index==pinglun) {
			btn_centro_fabiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.fabiao1));
			btn_centro_haoxiao.setBackgroundDrawable(getResources().getDrawable(R.drawable.haoxiao1));
			btn_centro_pinglun.setBackgroundDrawable(getResources().getDrawable(R.drawable.pinglun2));
		}
	}

	/**
	 * Shows only the progress bar. A list becomes visible again only when its reply in execute
	 * carries a nonzero close flag.
	 */
	private void setVisible(){
		con_progress.setVisibility(View.VISIBLE);
		pinglunListView.setVisibility(View.GONE);
		haoxiaoListView.setVisibility(View.GONE);
		fabiaoListView.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//设置界面
		case R.id.contre_setting:
			// Opens the settings screen and records an analytics event for the tap.
			Intent in = new Intent();
			in.setClass(ContreActivity.this, SettingActivity.class);
			startActivity(in);
			MobclickAgent.onEvent(ContreActivity.this, "toubu2_click");
			break;
		//刷新
		case R.id.contre_refresh:
			setVisible();
			// Reloads page 1 of the tab that last got a reply.
			if(ref==1){
				putEum(fabiao,usercontre);
			}else if(ref==2){
				putEum(haoxiao,usercontre);
			}else if(ref==3){
				putEum(pinglun,usercontre);
			}
			break;
		//三组不同的数据显示
		case R.id.btn_centro_fabiao:
			// A tap on the tab already shown does nothing. Otherwise temp changes before putEum,
			// even if putEum then finds no network. For example, going from tab 1 to tab 2 sets
			// temp to 2, hides the lists and sends 501021.
			if (temp == 1) {
				break;
			}
			temp = 1;
			setVisible();
			putEum(fabiao,usercontre);
			break;
		case R.id.btn_centro_haoxiao:
			if (temp == 2) {
				break;
			}
			temp = 2;
			setVisible();
			putEum(haoxiao,usercontre);
			break;
		case R.id.btn_centro_pinglun:
			if (temp == 3) {
				break;
			}
			temp = 3;
			setVisible();
			putEum(pinglun,usercontre);
			break;
		default:
			break;
		}

	}
	@Override
	public void execute(int reqId, Bundle data) {
		switch (reqId) {
		//我发布的
		case 501013:
			// ref is set before the flag is checked, so refresh targets this tab even when the
			// reply is rejected.
			ref = 1;
			// Only a nonzero "fabiao_close" is treated as a usable reply. With zero, only the
			// progress bar is hidden and the list stays hidden.
			if (data.getInt("fabiao_close") != 0) {
				fabiaoListView.onRefreshComplete();
				contre_list =(ArrayList<JokeModel>)data.getSerializable("fabiao");
				con_progress.setVisibility(View.GONE);
				fabiaoListView.setVisibility(View.VISIBLE);
				//判断页数
				int backNum = data.getInt("backNum");
				if (backNum==1) {
					showView(contre_list, 1);
				}else{
					loadMoreFabiao();
				}
				// 监听器
				fabiaoListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> arg0, View arg1,
									int position, long id) {
								
								//如果点击最后一行则进行加载更多
								if (fabiaoAdapter.getCount() == (position-1)) {
									// Shows the spinner on the footer chosen by temp before the
									// next page is requested.
									changeFootView();
									fabiaoAdapter.notifyDataSetChanged();
										bundle=new Bundle();
					                	// Page 1 always comes from putEum, so this counter starts
					                	// at 2 and advances on every load-more request. putEum
					                	// resets it to 2 whenever page 1 is reloaded.
					                	bundle.putInt("page", fabiaopage++);
					                	bundle.putInt("userId",usercontre);
					                	userController.sendRequest(501011, bundle,ContreActivity.this);
				                } else {
				                	//页面跳转
				                	startMessageActivity(position-1);
								}
								
							}
						});
			} else {
				con_progress.setVisibility(View.GONE);
			}
			//设置刷新监听事件
			fabiaoListView.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
				@Override
				public void onRefresh() {
					mHandler = new Handler();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							putEum(fabiao,usercontre);
						}
					});
				}
			});

			break;
		//我顶的
		case 501023:
			// Same handling as the published tab, using "haoxiao_close", the "haoxiao" list,
			// haoxiaopage and request 501021.
			ref = 2;
			if (data.getInt("haoxiao_close") != 0) {
				haoxiaoListView.onRefreshComplete();
				contre_list =(ArrayList<JokeModel>)data.getSerializable("haoxiao");
				con_progress.setVisibility(View.GONE);
				haoxiaoListView.setVisibility(View.VISIBLE);
				//判断页数
				int backNum = data.getInt("backNum");
				if (backNum==1) {
					showView(contre_list, 2);
				}else{
					loadMoreHaoxiao();
				}
				// 监听器
				haoxiaoListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> arg0, View arg1,
									int position, long id) {
								// 如果点击最后一行则进行加载更多
								if (haoxiaoAdapter.getCount() == (position-1)) {
									changeFootView();
									haoxiaoAdapter.notifyDataSetChanged();
									bundle = new Bundle();
									// Sends the current counter value and then advances it, so two
									// taps ask for pages 2 and 3.
									bundle.putInt("page", haoxiaopage++);
				                	bundle.putInt("userId",usercontre);
									userController.sendRequest(501021, bundle,ContreActivity.this);
								} else {
									startMessageActivity(position-1);
								}

							}
						});
			} else {
				con_progress.setVisibility(View.GONE);
			}
			// 设置刷新监听事件
			haoxiaoListView.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
						@Override
						public void onRefresh() {
							mHandler = new Handler();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									putEum(haoxiao,usercontre);

								}
							});
						}
					});
			break;
		//我评论的
		case 501033:
			// Same handling again, using "pinglun_close", the "pinglun" list, pinglunpage and
			// request 501031.
			ref = 3;
			if (data.getInt("pinglun_close") != 0) {
				pinglunListView.onRefreshComplete();
				contre_list =(ArrayList<JokeModel>)data.getSerializable("pinglun");
				con_progress.setVisibility(View.GONE);
				pinglunListView.setVisibility(View.VISIBLE);
				// 判断页数
				int backNum = data.getInt("backNum");
				if (backNum == 1) {
					showView(contre_list, 3);
				} else {
					loadMorePinglun();
				}
				// 监听器
				pinglunListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> arg0, View arg1,
									int position, long id) {
								// 如果点击最后一行则进行加载更多
								if (pinglunAdapter.getCount() == (position - 1)) {
									changeFootView();
									pinglunAdapter.notifyDataSetChanged();
									bundle = new Bundle();
									bundle.putInt("page", pinglunpage++);
				                	bundle.putInt("userId",usercontre);
						        	userController.sendRequest(501031, bundle,ContreActivity.this);
								} else {
									startMessageActivity(position - 1);
								}
							}
						});
			} else {
				con_progress.setVisibility(View.GONE);

			}
			// 设置刷新监听事件
			pinglunListView
					.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
						@Override
						public void onRefresh() {
							mHandler = new Handler();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									putEum(pinglun,usercontre);
								}
							});
						}
					});
		break;

		// 用户信息
		case 501112:
			// A null bundle for the user info opens the login screen instead.
			if (data != null) {

			userContreModel = (ArrayList<UserContreModel>)data.getSerializable("userback");
				
				// Only the first model is shown; an empty or missing list leaves the header
				// unchanged.
				if (userContreModel!= null&&userContreModel.size()>0) {
					
					tv_centro_fabiao.setText(userContreModel.get(0).getPublishedNum()+"");
					tv_centro_haoxiao.setText(userContreModel.get(0).getSmiledNum()+"");
					tv_centro_pinglun.setText(userContreModel.get(0).getCommentedNum()+"");
					tv_centro_user.setText(userContreModel.get(0).getName());
					
					// An empty face URL skips the image download. The photo is fetched
					// on a background thread.
					if(!"".equals(userContreModel.get(0).getFace())){
						final String face = userContreModel.get(0).getFace();
						// The photo is downloaded off the UI thread, and the bitmap is posted back
						// to the view's thread. If the download fails, load returns null and
						// setImageBitmap(null) clears the image.
						new Thread(new Runnable() {
							@Override
							public void run() {
								final Bitmap bm = load(face);
								img_centro_photo.post(new Runnable() {
									@Override
									public void run() {
										img_centro_photo.setImageBitmap(bm);
									}
								});
							}
						}).start();
					}
				}
			}else{
				startActivity(new Intent(ContreActivity.this, LoginActivity.class));
			}
			
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * 加载更多-我发布的
	 */
	private void loadMoreFabiao() {
		// The work is posted rather than run inline, so contre_list is read when the runnable
		// runs.
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				fabiaoAdapter.notifyDataSetChanged();
				fabiaoListView
						.setSelection(fabiaoAdapter.getCount());
				// Appends to the shared dataList and notifies; restoreFootView then resets the
				// footer chosen by temp.
				fabiaoAdapter.addToContreAdapter(contre_list);
				restoreFootView();
			}
		});
	}

	/**
	 * 加载更多-我顶的
	 */
	private void loadMoreHaoxiao() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				haoxiaoAdapter.notifyDataSetChanged();
				haoxiaoListView.setSelection(haoxiaoAdapter
						.getCount());
				// Same append for the topped tab.
				haoxiaoAdapter.addToContreAdapter(contre_list);
				restoreFootView();
			}
		});
	}

	/**
	 * 加载更多-我点评的
	 */
	private void loadMorePinglun() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				pinglunAdapter.notifyDataSetChanged();
				pinglunListView.setSelection(pinglunAdapter
						.getCount());
				// Same append for the commented tab.
				pinglunAdapter.addToContreAdapter(contre_list);
				restoreFootView();
			}
		});
	}

	
	/**
	 * 设置页面跳转
	 * @param position 点击的位置
	 */
	private void startMessageActivity(int position) {
		
		// Indexes the shared dataList with the row position, which onItemClick has already reduced
		// by one for the leading row.
		int jokeId = dataList.get(position).getHumorId();
		String jokeTitle = dataList.get(position).getTitles();
		String jokeWriter = dataList.get(position).getWriter();
		String jokeShowtime = dataList.get(position).getShowTime();
		String Summer;
		// Picture jokes send an empty summary; text jokes send their summary.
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
		// Besides the joke fields, the detail screen receives "isshow" set to true.
		intent.putExtra("isshow", true);
		intent.setClass(this, com.lorlalix.act.JokeOneContentActivity.class);
		startActivity(intent);
		
	}
	/**
	 * 控制页面的显示
	 * @param jokeModel_joke 传递进来的数据
	 * @param JokeActivity_temp 判断传递进来的页面
	 */
	private void showView(ArrayList<JokeModel> jokeModel_joke,
			int JokeActivity_temp) {
		// All three adapters wrap the same list, and each constructor repoints dataList. After
		// this call, dataList is jokeModel_joke whichever tab asked.
		int size = jokeModel_joke.size();
		fabiaoAdapter = new ContreAdapter(fabiaoListView,jokeModel_joke, ContreActivity.this);
		haoxiaoAdapter = new ContreAdapter(	haoxiaoListView,	jokeModel_joke, ContreActivity.this);
		pinglunAdapter = new ContreAdapter(pinglunListView,jokeModel_joke, ContreActivity.this);

		// Only the adapter for the requesting tab is attached to its list.
		if (JokeActivity_temp == 1) {
			// A first page with fewer than 20 rows hides that list's footer.
			if (size < 20) {
				listFooter.setVisibility(View.GONE);
				fabiaoListView.setAdapter(fabiaoAdapter);
			} else {
				listFooter.setVisibility(View.VISIBLE);
				fabiaoListView.setAdapter(fabiaoAdapter);
			}
		} else if (JokeActivity_temp == 2) {
			if (size < 20) {
				haoxiaoFooter.setVisibility(View.GONE);
				haoxiaoListView.setAdapter(haoxiaoAdapter);
			} else {
				haoxiaoFooter.setVisibility(View.VISIBLE);
				haoxiaoListView.setAdapter(haoxiaoAdapter);
			}
		} else if (JokeActivity_temp == 3) {
			if (size < 20) {
				pinglunFooter.setVisibility(View.GONE);
				pinglunListView.setAdapter(pinglunAdapter);
			} else {
				pinglunFooter.setVisibility(View.VISIBLE);
				pinglunListView.setAdapter(pinglunAdapter);
			}
		}

	}
	
	/**
	 * 网络图片加载
	 * @param Url
	 * @return
	 */
	private Bitmap load(String Url) {
		// Decodes an image from a URL connection. It returns null when the URL or connection
		// throws IOException, or when the stream cannot be decoded. It is called from the worker
		// thread in execute.
		Bitmap bm = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		try {

			URL aURL = new URL(Url);
			URLConnection con = aURL.openConnection();
			con.connect();
			is = con.getInputStream();
			bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bm;
	}

	/*
	 * 更改下拉列表的底部
	 */
	private void changeFootView() {
		// Looks up the footer views first, so the spinner and "loading" text go on the current
		// tab's footer.
		initFootView();
		footprogress.setVisibility(View.VISIBLE);
		loadmore.setText("正在加载...");
	}

	/*
	 * 初始化底部视图
	 */
	private void initFootView() {
		// temp 2 picks the topped footer, 3 the commented footer, and any other value the
		// published footer.
		View footer = temp == haoxiao ? haoxiaoFooter : temp == pinglun ? pinglunFooter : listFooter;
		footprogress = (ProgressBar) footer.findViewById(R.id.footprogress);
		loadmore = (TextView) footer.findViewById(R.id.footloadmore);

	}

	/*
	 * 恢复底部的初始值
	 */
	private void restoreFootView() {
		initFootView();
		// Hides the spinner and restores the "more" label once a page has been appended.
		footprogress.setVisibility(View.GONE);
		loadmore.setText("更多...");
	}

	/*
	 * 读取上一次设置的sharedPreferences
	 */
	private String getShare() {
		// Reads the "type" setting from the "LoadPtotoSetting" preferences file, defaulting to
		// "open".
		SharedPreferences shared = getSharedPreferences("LoadPtotoSetting", 0);
		String s = shared.getString("type", "open");
		return s;
	}
	
	private  int dip2px(Context context,float dipValue) {
		// Converts dp to pixels with rounding. For example, 20dp at density 1.5 is 30 + 0.5, which
		// truncates to 30.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}	
	
	/**
	 * Binds joke rows from the activity's shared dataList rather than from a list of its own.
	 * Constructing one repoints dataList for every adapter, and addToContreAdapter appends to it.
	 * getView inflates or reuses a row, fills its texts, and shows either a summary or a photo
	 * that comes from the bitmap cache, an async download, or a placeholder.
	 */
	public class ContreAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		ListView ListView;
		/**
		 * Application context used for the network check in getView.
		 */
		Context context = getApplicationContext();
		public ContreAdapter(ListView listView,ArrayList<JokeModel> jokelist, Context context) {
			this.mInflater = LayoutInflater.from(context);
			ListView = listView;
			dataList = jokelist;
		}

		public void addToContreAdapter(ArrayList<JokeModel> jokel) {
			// Appends to whatever list dataList currently points at, then redraws.
			dataList.addAll(jokel);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions.
			return position;
		}

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView title;
			TextView user;
			TextView summary;
			TextView time;
			TextView haoxiao;
			TextView pinglun;
			ImageView photo;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when no recycled view is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.jokelist_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_contant_title);
				holder.user = (TextView) convertView.findViewById(R.id.tv_contant_username);
				holder.time = (TextView) convertView.findViewById(R.id.tv_contant_time);
				holder.photo = (ImageView) convertView.findViewById(R.id.img_content_photo);
				holder.summary = (TextView) convertView.findViewById(R.id.tv_joke_contents);
				holder.haoxiao = (TextView) convertView.findViewById(R.id.tv_contant_haoxiao);
				holder.pinglun = (TextView) convertView.findViewById(R.id.tv_contant_pinglun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(dataList.get(position).getTitles());
			holder.time.setText(dataList.get(position).getShowTime());
			holder.user.setText(dataList.get(position).getWriter());
			// Counts are shown in parentheses, for example "(5)".
			holder.haoxiao.setText("("+dataList.get(position).getDigCounts()+")");
			holder.pinglun.setText("("+dataList.get(position).getCommentNum()+")");
			if (dataList.get(position).getIsPicture()) {
				holder.photo.setVisibility(View.VISIBLE);
				holder.summary.setVisibility(View.GONE);
				String url = dataList.get(position).getPhoto();
				// 根据网络状况,判断用户是否选择在移动网络下,下载图片
				boolean isDownloadImage = true;
				if (NetworkState.isAvailable(context)) {
					if (NetworkState.NETWORK_NAME.equals("MOBILE")) {
						isDownloadImage = ISharedPref.getPref(
								getApplicationContext()).getBoolean("IS_DOWNLOAD_IMAGE", true);
					}
				}

				// An uncached photo starts an async task on its own thread, with a placeholder on
				// failure and sample size 3. With downloads off, it shows the placeholder instead.
				if (!BitmapManager.shareManager().exist(url)) {

					if (isDownloadImage) {

						AsyncImageTask imageTask = new AsyncImageTask(holder.photo,url);
						imageTask.setFailBitmap(R.drawable.jiazaizhong);
						imageTask.setInSampleSize(3);
						imageTask.setBackground(true);
						new Thread(imageTask).start();
					} else {
						holder.photo.setBackgroundResource(R.drawable.jiazaizhong);
					}
					

				} else {

					// A cached bitmap is laid out using 20dp converted to pixels and set as the
					// background.
					ImageViewUtil.layoutImageView(holder.photo,
							BitmapManager.shareManager().getBitmap(url),dip2px(getApplicationContext(),20));
					
					holder.photo.setBackgroundDrawable(new BitmapDrawable(
							BitmapManager.shareManager().getBitmap(url)));
				}

			} else if (!dataList.get(position).getIsPicture()) {
				holder.photo.setVisibility(View.GONE);
				holder.summary.setVisibility(View.VISIBLE);
				String str = dataList.get(position).getSummary();
				// Text rows turn each "<br />" in the summary into a line break.
				holder.summary.setText(str.replace("<br />", "\n"));
			}

			return convertView;

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when the auto_load preference is on and scrolling has stopped.
		boolean isAuto = ISharedPref.getPref(getApplicationContext()).getBoolean("auto_load", false);
	    if(isAuto && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
	    	switch (temp) {
			case fabiao:
				// Matches when the last visible index minus one equals the row count. For example,
				// with 20 rows the footer is at 21, and 21 - 1 = 20 triggers the next page.
				if (fabiaoAdapter.getCount() == funnylastItem - 1) {
					changeFootView();
					fabiaoAdapter.notifyDataSetChanged();
					bundle = new Bundle();
					bundle.putInt("page", fabiaopage++);
    				bundle.putInt("userId",usercontre);
					controller.sendRequest(501011, bundle,ContreActivity.this);
				}
				break;
			case haoxiao:
				
				if (haoxiaoAdapter.getCount() == hotlastItem - 1) {
					changeFootView();
        			bundle=new Bundle();
                	bundle.putInt("page", haoxiaopage++);
                	bundle.putInt("userId",usercontre);
                	controller.sendRequest(501021, bundle,ContreActivity.this);
				}
				break;
			case pinglun:
				if (pinglunAdapter.getCount() == newlastItem - 1) {
					changeFootView();
					fabiaoAdapter.notifyDataSetChanged();
        			bundle=new Bundle();
                	bundle.putInt("page", pinglunpage++);
                	bundle.putInt("userId",usercontre);
                	controller.sendRequest(501031, bundle,ContreActivity.this);
				}
				break;
			default:
				break;
	    	}
	    	
	    }
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the last visible index as first + visible - 1. For example, first 5 and 10
		// visible gives 14.
		boolean isAuto = ISharedPref.getPref(getApplicationContext()).getBoolean("auto_load", false);
	    if(isAuto){
	    	
	    	switch (temp) {
			case fabiao:
				// While the current tab's adapter is not yet set or has rows, the last visible
				// position is recorded. Otherwise the footer is removed from that list.
				if (fabiaoAdapter != null && fabiaoAdapter.getCount() != 0
						|| fabiaoAdapter == null || listFooter == null) {
					funnylastItem = firstVisibleItem + visibleItemCount - 1;
				} else {
					// 没有数据时移除底部
					fabiaoListView.removeFooterView(listFooter);
				}
				break;
			case haoxiao:
				if (haoxiaoAdapter != null && haoxiaoAdapter.getCount() != 0
						|| haoxiaoAdapter == null || listFooter == null) {
					// Same rule for the topped list, recorded in hotlastItem.
					hotlastItem = firstVisibleItem + visibleItemCount - 1;
				} else {
					haoxiaoListView.removeFooterView(haoxiaoFooter);
				}
				break;
			case pinglun:
				if (pinglunAdapter != null && pinglunAdapter.getCount() != 0
						|| pinglunAdapter == null || listFooter == null) {
					// Same rule for the commented list, recorded in newlastItem.
					newlastItem = firstVisibleItem + visibleItemCount - 1;
				} else {
					pinglunListView.removeFooterView(pinglunFooter);
				}
				break;
			default:
				break;
			}
	    	
	    }
		
	}
}
