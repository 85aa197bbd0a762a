/*
 * Shows a paged, pull-to-refresh list of humor posts for one catalog (1, 2 or 3), and can build a
 * popup of actions for a single post. When the view is created, HumorTask fetches the first page
 * in the background and switches the host activity's loading, fail and list views. It puts the
 * result into the adapter, then calls refreshCheck, which starts a pull refresh if the stored
 * refresh time is more than ten minutes old. onRefresh and onLoadMore call
 * HumorBusiness.getHumorList on plain threads and post to mReferHandler or mLoadMoreHandler, which
 * update mHumorList and end in onLoad. The catalog must be set before onCreateView, because it
 * becomes the request key there.
 */
package com.lorlalix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.adapter.HumorListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.db.DAOPostVote;
import com.lorlalix.dialog.ShareDialog;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.widget.XListView;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HumorListFragment extends Fragment implements XListView.IXListViewListener {

	private XListView listview;
	private Activity mOwner;
	LayoutInflater mInflater;
	/**
	 * The list the adapter shows. HumorTask replaces it, and the two handlers change its items and
	 * page number in place.
	 */
	private HumorListEntity mHumorList;
	/**
	 * Filled by the refresh thread and read by mReferHandler after a success message, so it holds
	 * only the newest first page.
	 */
	private HumorListEntity mReferList;
	private LinearLayout loadFaillayout, listLoading;

	private FrameLayout listview_area;
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private int catalogId = 1;
	/**
	 * 设置当前列表状态
	 * 
	 * @param catalogId
	 *            1:all 2:article 3:picture
	 */
	public void setCatalog(int catalogId) {
		// getLastRefreshKey reads this value on every call, but the request key is copied from it
		// only once, when onCreateView first creates mHumorList.
		this.catalogId = catalogId;
	}

	/**
	 * 列表当前状态
	 * 
	 * @return
	 */
	public int getCatalog() {
		return catalogId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CommonUtil.logD("HumorListFragment onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.logD("HumorListFragment onCreate");

	}

private RelativeLayout main;
	HumorListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		CommonUtil.logD("HumorListFragment onCreateView1");
		mOwner = getActivity();
		 // Inflated with no parent, so the root's layout attributes are not applied here; the
		 // fragment manager attaches the returned view.
		 main = (RelativeLayout)inflater.inflate(R.layout.ui_list_content, null);
		listview = (XListView)main.findViewById(R.id.xListView1) ;

		// These three views are looked up in the activity, not in main, so they belong to the host
		// layout and every instance of this fragment in that activity shares them.
		listLoading = (LinearLayout) mOwner.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) mOwner.findViewById(R.id.view_load_fail);
		listview_area = (FrameLayout) mOwner.findViewById(R.id.listview_area);
		
		// mHumorList outlives view recreation while the fragment instance exists, so its key is
		// set only the first time.
		if (mHumorList == null) {
			mHumorList = new HumorListEntity();
			mHumorList.setKey(catalogId);
		}
		
		CommonUtil.logD("HumorListFragment onCreateView3");
		
		// 设置xlistview可以上拉下拉
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		 mAdapter = new HumorListAdapter(mOwner);
		listview.setAdapter(mAdapter);
		long lastRefresh = getLastRefreshTime();
		// A stored value of 0 means no refresh has been recorded yet, so the header keeps its
		// default time text.
		if (lastRefresh > 0) {
			listview.setRefreshTime(DateTimeUtils.getSimpleDate(lastRefresh));
		}
		CommonUtil.logD("HumorListFragment onCreateView4");
		// The task reads only the page number and key of mHumorList and builds its own entity for
		// the response.
		new HumorTask().execute(mHumorList);

		return main;
	}

	/**
	 * 获得上次下拉更新的时间
	 * 
	 * @return
	 */
	private long getLastRefreshTime() {
		// Returns 0 when nothing is stored, so refreshCheck then sees a very large elapsed time
		// and refreshes.
		return AppContext.preferencesHelper.getLong(getLastRefreshKey(), 0L);
	}

	/**
	 * 设置上次下拉更新的时间,供下次比较时候需要下拉刷新
	 * 
	 * @return
	 */
	private void setLastRefreshTime(long lastTime) {
		AppContext.preferencesHelper.putLongValue(getLastRefreshKey(), lastTime);
	}

	/**
	 * 获得上次下拉更新的key的值
	 * 
	 * @return
	 */
	private String getLastRefreshKey() {
		String key = "HumorAllLastRefreshKey";
		// Any catalog other than 2 or 3 uses the key for catalog 1, so an unknown catalog shares
		// that stored time.
		switch (catalogId) {
		case 1:
			key = "HumorAllLastRefreshKey";
			break;
		case 2:
			key = "HumorArticleLastRefreshKey";
			break;
		case 3:
			key = "HumorPicLastRefreshKey";
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Called after the first page loads. It triggers a refresh only if more than 600000 ms (10 *
	 * 60 * 1000) have passed; for example, a last refresh 601 s ago qualifies and one 599 s ago
	 * does not.
	 */
	private void refreshCheck() {
		//10分钟没有下拉数据时将自动执行下载
		if (System.currentTimeMillis() - getLastRefreshTime() > 10 * 60 * 1000) {
			// 设置下拉刷新
			listview.referShowStatus();
			// 执行刷新
			onRefresh();
			// The time is written when the refresh starts, and onLoad writes it again when the
			// refresh finishes.
			setLastRefreshTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CommonUtil.logD("HumorListFragment onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		CommonUtil.logD("HumorListFragment onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The flag is cleared before the adapter is reattached, so only the first fragment to
		// resume after it is set rebinds its list.
		if(AppContext.remainRefreshList){
			AppContext.remainRefreshList=false;
			listview.setAdapter(mAdapter);
		}
		CommonUtil.logD("HumorListFragment onResume");
	}


	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, and
	 * handleMessage runs there. what 0 means the refresh succeeded; any other value only finishes
	 * the header.
	 */
	private Handler mReferHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listview.stopRefresh();
			switch (msg.what) {
			case 0:
				// On success the old items are discarded and replaced by the fresh first page. The
				// page number goes back to 1, and a new adapter is attached with that list.
				mHumorList.getItems().clear();
				mHumorList.getItems().addAll(mReferList.getItems());
				mHumorList.setCurrPage(1);
				mAdapter = new HumorListAdapter(mOwner);
				mAdapter.setList(mHumorList);
				listview.setAdapter(mAdapter);
				break;
			default:
				break;
			}
			// Success and failure both reach onLoad, so the header stops and both pull directions
			// are enabled again.
			onLoad();
		}
	};

	@Override
	public void onRefresh() {

		new Thread() {
			public void run() {
				// Load-more is turned off while the refresh runs, so no further page can be
				// appended to a list about to be replaced; onLoad turns it back on.
				listview.setPullLoadEnable(false);
				mReferList = new HumorListEntity();
				mReferList.setKey(mHumorList.getKey());
				mReferList.setCurrPage(1);
				mReferList.getItems().clear();
				HumorBusiness activitys = new HumorBusiness(mOwner);
				// On success getHumorList fills mReferList with the items that mReferHandler
				// copies.
				ResultWithMessage message = activitys.getHumorList(mReferList, false);
				if (message.getResult()) {
					mReferHandler.sendEmptyMessage(0);
				} else {
					mReferHandler.sendEmptyMessage(1);
				}
				super.run();
			};
		}.start();
	}
	/**
	 * what 0 carries the loaded page in msg.obj; its items are appended and its page number
	 * adopted. what 1 removes the footer, both when the request fails and when no pages remain.
	 */
	private Handler mLoadMoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				HumorListEntity mLoadMoreList = (HumorListEntity) msg.obj;
				mHumorList.getItems().addAll(mLoadMoreList.getItems());
				mHumorList.setCurrPage(mLoadMoreList.getCurrentPage());
				mAdapter.setList(mHumorList);
				break;
			case 1:
				listview.removeFooter(true);
				break;
			default:
				break;
			}
			onLoad();
		}
	};

	/**
	 * Ignores whether the dig request succeeded and only resets the list header and footer through
	 * onLoad.
	 */
	private Handler mDigHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onLoad();
		}
	};

	@Override
	public void onLoadMore() {

		// A request is made only while pages remain; for example, at page 3 of 3 no thread starts
		// and message 1 removes the footer.
		if (mHumorList != null && mHumorList.getCurrentPage() < mHumorList.getPageCount()) {
			new Thread() {
				public void run() {
					listview.setPullRefreshEnable(false);
					HumorListEntity mLoadMoreList = new HumorListEntity();
					mLoadMoreList.setKey(mHumorList.getKey());
					// Requests the page after the current one; for example, at page 2 it asks for
					// page 3.
					mLoadMoreList.setCurrPage(mHumorList.getCurrentPage() + 1);
					HumorBusiness activitys = new HumorBusiness(mOwner);
					ResultWithMessage message = activitys.getHumorList(mLoadMoreList, false);
					Message msg = mLoadMoreHandler.obtainMessage();
					if (message.getResult()) {
						msg.obj = mLoadMoreList;
						msg.what = 0;
					} else {
						msg.what = 1;
					}
					mLoadMoreHandler.sendMessage(msg);
					super.run();
				}
			}.start();
		} else {
			mLoadMoreHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Ends every refresh, load-more or dig. It labels the header with the current time as
	 * "yyyy-MM-dd HH:mm" and stores that time. Because it runs after a load-more too, loading more
	 * also delays the automatic ten-minute refresh.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		SimpleDateFormat df = null;
		Date date = new Date();
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			listview.setRefreshTime(df.format(date));
		} catch (Exception e) {
			listview.setRefreshTime("刚刚");
		}
		setLastRefreshTime(System.currentTimeMillis());
		// 设置加载数据可用
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
	}

	// 对popup窗口更改
	private PopupWindow popupWindow;

	/**
	 * Builds the focusable action popup for one post: dig, collect, comment, copy and share. Every
	 * action except dig closes the popup when done.
	 */
	private void initPopupWindow(HumorEntity humor) {

		LayoutInflater layoutInflater = mOwner.getLayoutInflater();
		View localView1 = layoutInflater.inflate(R.layout.pop_window_listoperate, null, false);
		popupWindow = new PopupWindow(localView1, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// 顶
		final HumorEntity humoritem = humor;
		LinearLayout mDig = (LinearLayout) localView1.findViewById(R.id.dighumor);
		final TextView dignum = (TextView) localView1.findViewById(R.id.dignum);
		final TextView dignumadd = (TextView) localView1.findViewById(R.id.dignumadd);
		// The dig count is shown as text, and the click handler later parses that text back into
		// an integer.
		dignum.setText(new StringBuilder(String.valueOf(humor.getDigCounts())).toString());

		// 收藏
		final HumorEntity humoritem1 = humor;
		LinearLayout mCollect = (LinearLayout) localView1.findViewById(R.id.collecthumor);
		// 评论
		LinearLayout mComment = (LinearLayout) localView1.findViewById(R.id.commenthumor);
		// 复制
		LinearLayout mCopy = (LinearLayout) localView1.findViewById(R.id.copyhumor);
		// 分享
		LinearLayout mShare = (LinearLayout) localView1.findViewById(R.id.sharehumor);
		// 收藏状态显示
		TextView dcollectshow = (TextView) localView1.findViewById(R.id.collect_show);

		// 关于顶的处理
		mDig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A stored vote value of 0 is treated as not yet dug; any other value shows the
				// already-dug dialog.
				if(new DAOPostVote().getVote(humoritem.getHumorId())==0){
					//没进行顶操作时执行
					// 动画
					Animation animation = AnimationUtils.loadAnimation(mOwner, R.anim.up_out);
					dignumadd.startAnimation(animation);
					// The displayed count goes up by one at once, before the server answers; the
					// request result reaches only mDigHandler.
					dignum.setText(new StringBuilder(String
							.valueOf(Integer.valueOf((String) dignum.getText()) + 1)).toString());
					// 后台执行
					new Thread() {
						public void run() {
							HumorBusiness activitys = new HumorBusiness(mOwner);
							ResultWithMessage message = activitys.getHumorDig(humoritem.getHumorId(), 1);
							if (message.getResult()) {
								mDigHandler.sendEmptyMessage(0);
							} else {
								mDigHandler.sendEmptyMessage(1);
							}
							super.run();
						};
					}.start();
				}else{
					//直接对话框提示
					new AlertDialog.Builder(mOwner)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage("您已经顶过该帖")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				}

			}
		});

		// 关于收藏的处理
		LocalCollect object = new LocalCollect();
		LocalObjectFactory factory = LocalObjectFactory.getInstance(mOwner, object);
		factory.instantiateInner();
		boolean haveItem = object.haveItem(humoritem1);
		if (haveItem) {
			dcollectshow.setText("取消收藏");
		} else {
			dcollectshow.setText("收藏");
		}
		mCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The store is loaded again on click, so the check reflects changes made after the
				// popup opened. storeObject saves the change after each add or delete.
				LocalCollect object = new LocalCollect();
				LocalObjectFactory factory = LocalObjectFactory.getInstance(mOwner, object);
				factory.instantiateInner();
				boolean haveItem = object.haveItem(humoritem1);
				if (!haveItem) {
					if (object.addItem(humoritem1)) {
						factory.storeObject();
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(mOwner, "收藏成功", 0).show();
					}
				} else {
					object.deleteItem(humoritem1);
					factory.storeObject();
					Toast.makeText(mOwner, "取消收藏成功", 0).show();
				}
				popupWindow.dismiss();
			}
		});


		mComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityJumpControl.getInstance(mOwner).gotoComment(humoritem1.getHumorId());
				popupWindow.dismiss();
			}
		});

		mCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 剪切板
				ClipboardManager cmb = (ClipboardManager) mOwner.getSystemService(Context.CLIPBOARD_SERVICE);
				// 设置前两部分
				String copyText = humoritem1.getTitles();
				// 添加第三部分
				if (humoritem1.getSummary() != null && !humoritem1.getSummary().equals("")) {
					copyText = new StringBuilder(String.valueOf(copyText)).append("   ").append(humoritem1.getSummary())
							.toString();
				}
				if (humoritem1.getImages().getIamgeList().size() > 0) {
					copyText = new StringBuilder(String.valueOf(copyText)).append("   ")
							.append(((ImageItem) humoritem1.getImages().getIamgeList().get(0)).getPicture()).toString();
				}

				cmb.setText(copyText);
				Toast.makeText(mOwner, "已复制内容", 0).show();
				popupWindow.dismiss();
			}
		});
		
		
		//关于分享的处理
		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//后面传入分享的内容
					ShareDialog share = new ShareDialog(mOwner, R.style.myDialogTheme, 0,
							humoritem1.getHumorId(), humoritem1.getTitles() , humoritem1.getSummary() , "");
				 share.show();
				 popupWindow.dismiss();
			}
		});

		// The popup gets a background and outside touches are allowed, so touching outside the
		// popup can close it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_left_drawer_title_btn_normal));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtil.logD("HumorListFragment onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		CommonUtil.logD("HumorListFragment onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CommonUtil.logD("HumorListFragment onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUtil.logD("HumorListFragment onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		CommonUtil.logD("HumorListFragment onDetach");
	}
	
	/**
	 * 分享时的SSO授权回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = AppContext.umSocialService_Share .getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * Loads the first page with full-screen loading and fail views, unlike the in-list refresh and
	 * load-more.
	 */
	public class HumorTask extends AsyncTask<HumorListEntity, String, HumorListEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUtil.logD("HumorListFragment HumorTask onPreExecute");
			listview_area.setVisibility(View.GONE);
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
		}

		@Override
		protected HumorListEntity doInBackground(HumorListEntity... params) {
			HumorBusiness joke = new HumorBusiness(mOwner);
			HumorListEntity mList = params[0];
			HumorListEntity realHumorList = new HumorListEntity();
			realHumorList.setCurrPage(mList.getCurrentPage());
			realHumorList.setKey(mList.getKey());
			CommonUtil.logD("HumorListFragment HumorTask doInBackground1");
			ResultWithMessage status = joke.getHumorList(realHumorList, true);
			if (status.getResult()) {
				CommonUtil.logD("HumorListFragment HumorTask doInBackground2");
			} else {
				CommonUtil.logD("HumorListFragment HumorTask doInBackground3");
				realHumorList = null;
			}
			return realHumorList;
		}

		@Override
		protected void onPostExecute(HumorListEntity result) {
			
			super.onPostExecute(result);

			if (result != null) {
				// The result object takes the place of mHumorList, so the handlers later change
				// this new instance.
				HumorListFragment.this.mHumorList = result;

				listview_area.setVisibility(View.VISIBLE);
				mAdapter.setList(mHumorList);
				CommonUtil.logD("HumorListFragment HumorTask onPostExecute2");
				listLoading.setVisibility(View.GONE);
				
				// 判断是否需要下拉刷新
				refreshCheck();
			} else {

				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				// 点击重新加载
				loadFaillayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHumorList.setCurrPage(1);
						new HumorTask().execute(mHumorList);
					}
				});
			}
		}
	}

}
