/*
 * Shows a pull-to-refresh list of picture items that PhotoController fetches page by page.
 * onCreate makes the activity the controller's command listener and asks for page 1 with request
 * 200001; execute handles only results tagged 200003, which carry a backNum and a "photo" list.
 * With backNum 1 the adapter is rebuilt and page reset to 2; any other backNum with a nonzero
 * photosize appends the list. The adapter and the activity share datalist: the adapter's
 * constructor assigns it, addToAdapter grows it, and getView and item clicks read it. More pages
 * are asked for by tapping the footer row or, when the auto_load preference is on, by scrolling
 * onto it.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.control.PhotoController;
import com.lorlalix.lynn.AsyncImageTask;
import com.lorlalix.lynn.BitmapManager;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.ImageViewUtil;
import com.lorlalix.lynn.NetworkState;
import com.lorlalix.model.PhotoModel;
import com.lorlalix.view.ListViewHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 1.图片下载
 * 2.加载更多
 * 3.设置下拉刷新
 */

public class PhotoActivity extends BaseActivity implements View.OnClickListener,
		ListViewHeader.OnPushListScrollListener {
	String TAG = "PhotoActivity";
	private FrameworkActivity mParent;
	private ImageView title_setting;
	private ImageView title_refresh;
	private ProgressBar photoPropress;
	private PhotoController controller;
	/**
	 * The rows PhotoAdapter shows; only the adapter constructor assigns it, so it stays null until
	 * the first 200003 result with backNum 1.
	 */
	private ArrayList<PhotoModel> datalist;
	/**
	 * The list from the latest result; it either becomes datalist or is appended to it.
	 */
	private ArrayList<PhotoModel> photoList;
    ListViewHeader photoListView; 
	private ProgressBar footprogress;
	TextView loadmore;

	private Handler mHandler;
	Bundle bundle;
	/**
	 * The next page to ask for; page 1 comes from the initial and refresh requests, so paging
	 * starts at 2.
	 */
	int page = 2;
	/**
	 * Set when auto-load sends a page and cleared by the next 200003 result, so scrolling sends no
	 * second request while one is pending.
	 */
	private boolean loadingMore = false;
    private LinearLayout listLayout = null;
	/**
	 * Last visible list position, kept by onScroll only while auto_load is on.
	 */
	private int lastItem = 0;
	LinearLayout listFooter ;
	PhotoAdapter photoAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		//若到报故障通知到umeng
		MobclickAgent.onError(this);
		// getParent returns the hosting activity when this one runs embedded; the cast requires
		// that host to be a FrameworkActivity.
		mParent = (FrameworkActivity) getParent();
		addController();
		// init must come before the footer is added, because init creates photoListView.
		init(); 
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
	                R.layout.loadmore, null);
		photoListView.addFooterView(listFooter,null,true);
		

	}

	private void addController() {
		controller = new PhotoController(); 
		initContreller(controller);
		getController().setCommandListener(this);
		sendToOrder();
	}

	/**
	 * Asks for page 1 with request 200001; the answer comes back through execute.
	 */
	private void sendToOrder() {
		bundle = new Bundle();
		bundle.putInt("page", 1);
		controller.sendRequest(200001, bundle, this);
	}

	private void init() { 
		listLayout = (LinearLayout) findViewById(R.id.list_layout); 
		photoListView = new ListViewHeader(this);  
		photoListView.setDivider(new ColorDrawable(R.color.divider));
		photoListView.setDividerHeight(1);
		photoListView.setFadingEdgeLength(0);
		photoListView.setOnPushListScrollListener(this);
		Display display = getWindowManager().getDefaultDisplay();
		// The list takes full display width and display height minus 110dp: on an 800px-high
		// screen at density 1.5, 110dp is 165px, leaving 635px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(display.getWidth(),
				display.getHeight() - dip2px(this, 110));
		listLayout.addView(photoListView, params);
		photoPropress = (ProgressBar) findViewById(R.id.photo_progress);
		title_setting = (ImageView) findViewById(R.id.photo_setting);
		title_refresh = (ImageView) findViewById(R.id.photo_refresh);
		title_refresh.setOnClickListener(this);
		title_setting.setOnClickListener(this); 
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_setting:
			startActivity(new Intent(PhotoActivity.this, SettingActivity.class));
			MobclickAgent.onEvent(PhotoActivity.this, "toubu4_click");//点击
			break;
		case R.id.photo_refresh:
			// A manual refresh is sent only when connected and asks for page 1 with request
			// 200004.
			if (NetUtil.isNetworkConnect(this)) {
				bundle = new Bundle();
				bundle.putInt("page", 1);
				controller.sendRequest(200004,
						bundle, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网络不可用时提示用户打开网络设置
	 * 
	 */
	public static void setNetworkMethod(final Context context) {
		// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The positive button opens the system wireless settings; the negative button only
		// dismisses the dialog.
		builder.setTitle("网络设置提示")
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
									// Older releases get an explicit component in the settings
									// app, started with a VIEW action.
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
						}).show();
	}
	/**
	 * Controller results arrive here. For 200003 it ends any pull-to-refresh, clears loadingMore
	 * and swaps the progress bar for the list before reading the data.
	 */
	@Override
	public void execute(int reqId, Bundle data) {
		super.execute(reqId, data);
		switch (reqId) {
		case 200003:   //第一次和刷新
			photoListView.onRefreshComplete(); 
			loadingMore = false;
			photoPropress.setVisibility(View.GONE); 
			listLayout.setVisibility(View.VISIBLE); 
			int backNum = data.getInt("backNum");
			photoList = (ArrayList<PhotoModel>) data
					.getSerializable("photo");  
				if(backNum ==1){
					 
					 // When connected and the photoloaddate check passes, setIsReferData is called
					 // on that key and page 1 is also asked for with 200004.
					 if(NetUtil.isNetworkConnect(this)){
							if(SharedPreferencesUtil.getIsReferData(PhotoActivity.this,"photoloaddate")){
								//设置刷新,如果有网络的情况下
								SharedPreferencesUtil.setIsReferData(PhotoActivity.this,"photoloaddate");
								Bundle bundles = new Bundle();
								bundles.putInt("page", 1);
								controller.sendRequest(200004,
										bundles,this);
							}
					 }
					page = 2;
					// Puts the footer back if onScroll removed it while datalist was empty.
					if (photoListView.getFooterViewsCount() == 0) {
						photoListView.addFooterView(listFooter,null,true);
					}
					photoAdapter = new PhotoAdapter(this,photoList);
					photoListView.setAdapter(photoAdapter);
				}else if(data.getInt("photosize") != 0){
					// A backNum other than 1 appends photoList, unless photosize is 0.
					loadMore();
				}
			
				// The listeners are set again on each 200003 result; setOnItemClickListener
				// replaces the previous listener.
				photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// Position 0 is the list header, so position - 1 equal to the count means
						// the footer: with 10 rows, the header is 0, rows are 1 to 10 and the
						// footer is 11.
						if (photoAdapter.getCount() == position -1) {
							photoAdapter.notifyDataSetChanged();
							bundle = new Bundle(); 
							// page++ hands the current page to the request and advances the
							// counter; a page below 2 goes out as 200004, otherwise as 200001 when
							// online.
							int newpage=page++;
							bundle.putInt("page", newpage); 
							if (newpage<2) {
								controller.sendRequest(200004, bundle, PhotoActivity.this);
							} else {
								if (NetUtil.isNetworkConnect(PhotoActivity.this)) {
									controller.sendRequest(200001, bundle, PhotoActivity.this);
								} else {
									// Offline, the counter steps back so the same page is asked
									// for next time, and the user is offered the network settings.
									page--;
									PhotoActivity.setNetworkMethod(PhotoActivity.this);
									return;
								}
							}
							
							changeFootView();  
						}else{
							// Rows map to datalist index position - 1 because of the header.
							startMessageActivity(position - 1);
						}
					}
				});
				
				photoListView.setonRefreshListener(new ListViewHeader.OnRefreshListener() {  

					@Override
					public void onRefresh() {
						mHandler = new Handler();
						mHandler.post(new Runnable() { 
							@Override
							public void run() {
								// Offline, pull-to-refresh ends at once; online, the 200003
								// handling of the answer calls onRefreshComplete.
								if (!NetUtil.isNetworkConnect(PhotoActivity.this)) {
									photoListView.onRefreshComplete();
								} else {
									bundle = new Bundle();
									bundle.putInt("page", 1);
									controller.sendRequest(
											200004, bundle,
											PhotoActivity.this);
								}
							}
						});
					}
				});
			break;  
		default:
			break; 
		}  
	} 
	/**
	 * 无图界面跳转
	 */
	private void startMessageActivity(int id) {
		Intent intent = new Intent();
		// id is a datalist index, already shifted past the header by the caller.
		intent.putExtra("id",  datalist.get(id).getHoumorId());
		intent.putExtra("title", datalist.get(id).getTitle());
		intent.putExtra("url", datalist.get(id).getPictureURL());
		intent.putExtra("summe", "");
		intent.putExtra("isshow", true);
		intent.setClass(this, JokeOneContentActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		// Posted to this thread's queue, so the append runs after execute returns; it selects
		// position getCount(), the last row before the append, then adds photoList and resets the
		// footer.
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() { 
				if (photoListView != null && photoAdapter != null) {
					photoAdapter.notifyDataSetChanged();
					photoListView.setSelection(photoAdapter.getCount());
					photoAdapter.addToAdapter(photoList);
					restoreFootView(); 
				}
			}  
 
		});

	}

	/**
	 * 设置脚布局加载图片
	 */
	private void changeFootView() { 
		initFootView(); 
		footprogress.setVisibility(View.VISIBLE);
		loadmore.setText("正在加载...");

	}

	/**
	 * 设置加载更多
	 */
	private void initFootView() {
		// Looked up through the activity's view tree on each call; this finds the footer's views
		// once listFooter is attached to the list.
		footprogress=(ProgressBar) findViewById(R.id.footprogress);
		loadmore=(TextView) findViewById(R.id.footloadmore);
	}

	/**
	 * 显示原来的
	 */
	private void restoreFootView() {
		initFootView(); 
		footprogress.setVisibility(View.GONE);
		loadmore.setText("更多...");

	}

	/**
	 * 适配器.<br>
	 */
	class PhotoAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public PhotoAdapter(Context contexts, ArrayList<PhotoModel> photo) {
			this.context = contexts;
			this.inflater = LayoutInflater.from(contexts);
			// The adapter keeps no list of its own: the passed list becomes the activity's
			// datalist, and addToAdapter appends to that same list.
			PhotoActivity.this.datalist = photo;
		}
		/**
		 * 添加元素.<br>
		 */
		private void addToAdapter(ArrayList<PhotoModel> photol) {
			PhotoActivity.this.datalist.addAll(photol);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return PhotoActivity.this.datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return PhotoActivity.this.datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder as its tag, so findViewById runs only when a row
			// is inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.photo_item, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.photo_title);
				holder.digCount = (TextView) convertView
						.findViewById(R.id.photo_dingtie);
				holder.comon = (TextView) convertView
						.findViewById(R.id.photo_pinglun);
				holder.photo = (ImageView) convertView
						.findViewById(R.id.photo_image);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 赋值
			holder.title.setText(datalist.get(position).getTitle());
			holder.digCount.setText("(" + datalist.get(position).getDigCount()
					+ ")");
			holder.comon.setText("("
					+ datalist.get(position).getCommentNum() + ")");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.photo.setLayoutParams(params);
			// The placeholder background is set before loading so a recycled row does not show the
			// previous row's picture.
			holder.photo.setBackgroundResource(R.drawable.jiazaizhong);
			/*
			 * 判断是正在加载还是显示无图模式
			 */
            
			boolean isDownloadImage = true;
			String url = datalist.get(position).getPictureURL();
			
			// Images load unless the network is mobile and IS_DOWNLOAD_IMAGE is false; on other
			// networks, or with none, isDownloadImage stays true.
			if (NetworkState.isAvailable(context) && NetworkState.NETWORK_NAME.equals("MOBILE")) {
				isDownloadImage =  ISharedPref.getPref(getApplicationContext()).getBoolean("IS_DOWNLOAD_IMAGE", true);
			}
			// A URL not in BitmapManager's cache is fetched by an AsyncImageTask on a new thread
			// with inSampleSize 3; a cached bitmap is laid out and set as background at once.
			if (!BitmapManager.shareManager().exist(url)) {
					if(isDownloadImage){
						AsyncImageTask imageTask = new AsyncImageTask(holder.photo, url);
				        imageTask.setFailBitmap(R.drawable.jiazaizhong);//加载出错后的图片
				        imageTask.setInSampleSize(3);
						imageTask.setBackground(true);
						imageTask.setContent(false);
						imageTask.setImage(true);
						new Thread(imageTask).start();
					}else{
						holder.photo.setBackgroundResource(R.drawable.jiazaizhong);
					}
			
			} else {
				ImageViewUtil.layoutImageView(holder.photo, BitmapManager.shareManager().getBitmap(url),dip2px(PhotoActivity.this.getApplicationContext(),20));
				holder.photo.setBackgroundDrawable(new BitmapDrawable(BitmapManager.shareManager().getBitmap(url)));
			}  

			return convertView; 
		}
	}

	/**
	 * Holds a row's views so getView can refill a recycled row without looking its views up again.
	 */
	class ViewHolder {
		TextView title;
		TextView digCount;
		TextView comon;
		ImageView photo;
	}

	private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to px, rounding to the nearest pixel by adding 0.5 before truncating: 110dp
        // at density 0.75 is 82.5, which becomes 83.
        return (int) (dipValue * scale + 0.5f);
    }
 
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		boolean isAuto =  ISharedPref.getPref(getApplicationContext()).getBoolean("auto_load", false); 
		// lastItem - 1 == count means the last visible position is the footer. A scroll-state
		// change while it shows and no page is loading sends the current page and advances it.
		if (isAuto && !loadingMore && photoAdapter.getCount() == lastItem - 1 ) {
			// loadingMore is set before the request so further scroll-state changes are ignored
			// until execute clears it.
			loadingMore = true;
			changeFootView(); 
			photoAdapter.notifyDataSetChanged();
			bundle = new Bundle(); 
			bundle.putInt("page", page++); 
			controller.sendRequest(200001, bundle, PhotoActivity.this);

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean isAuto =  ISharedPref.getPref(getApplicationContext()).getBoolean("auto_load", false);
		// With auto_load on, an empty or null datalist removes the footer; otherwise lastItem
		// becomes the last visible position, e.g. first 5 with 8 visible gives 12.
		if(isAuto){
			//如果datalist没有数据则移除当前尾部View  
			if(datalist == null || datalist.size()==0){
				if(photoListView!=null&&listFooter!=null){
					photoListView.removeFooterView(listFooter);
				}else{
					lastItem=firstVisibleItem + visibleItemCount - 1;
				}
			}else{
				lastItem=firstVisibleItem + visibleItemCount - 1;
			}
		}
	}
	
}
