/*
 * Shows the paged "god replies" list. onCreate runs LatesEventsTask for the first page and shows a
 * tap-to-retry view on failure. Pull-to-refresh and load-more each run
 * GodRepliesListBusiness.getHumorList on a new thread into a fresh entity. They then post to
 * mReferHandler or mLoadMoreHandler, which merge the rows into mGodRepliesList on the UI thread.
 * onLoad stops the spinners and saves the refresh time in preferences, and initView reads it back
 * to label the header when the screen is next opened.
 */
package com.lorlalix.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.adapter.GodRepliesListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.GodRepliesListBusiness;
import com.lorlalix.entity.GodRepliesListEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GodRepliesActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView mListview;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;

	private ImageView mBack;
	private ImageView top_right_button;

	/**
	 * Entity behind the adapter; it stays null until the first load or a refresh succeeds, which
	 * onLoadMore checks.
	 */
	GodRepliesListEntity mGodRepliesList;
	GodRepliesListEntity mGodRepliesReferList;// 下拉刷新数据
	private GodRepliesListAdapter mRepliesListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_god_replies);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		initView();

		// Starts from an empty entity that the business call fills in.
		GodRepliesListEntity mGodRepliesListEntity = new GodRepliesListEntity();
		LatesEventsTask latesTask = new LatesEventsTask();
		latesTask.execute(mGodRepliesListEntity);

	}

	private void initView() {

		mBack = (ImageView) findViewById(R.id.go_back_common_btn);
		top_right_button = (ImageView) findViewById(R.id.top_right_button);
		mListview = (XListView) findViewById(R.id.xListView1);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);

		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(true);
		mListview.setXListViewListener(this);

		mBack.setOnClickListener(this);
		top_right_button.setOnClickListener(this);

		// The stored value defaults to 0, meaning no refresh has been recorded, and the header
		// label is left unset.
		long lastRefresh = getLastRefreshTime();
		if (lastRefresh > 0) {
			mListview.setRefreshTime(DateTimeUtils.getSimpleDate(lastRefresh));
		}
	}

	private long getLastRefreshTime() {
		// Reads and writes share this preference key, so the time saved by onLoad is the one shown
		// next time.
		return AppContext.preferencesHelper.getLong(
				"HumorGodReplyLastRefreshKey", 0L);
	}

	private void setLastRefreshTime(long lastTime) {
		AppContext.preferencesHelper.putLongValue(
				"HumorGodReplyLastRefreshKey", lastTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_common_btn:
			finish();
			break;
		case R.id.top_right_button:
			// The top-right button opens the joke-publishing screen.
			ActivityJumpControl.getInstance(this).gotoPublishHumor();
			break;
		}
	}

	/** 加载神回复列表 */
	public class LatesEventsTask extends
			AsyncTask<GodRepliesListEntity, String, GodRepliesListEntity> {
		@Override
		protected void onPreExecute() {
			listLoading.setVisibility(View.VISIBLE);

			super.onPreExecute();
		}

		@Override
		protected GodRepliesListEntity doInBackground(
				GodRepliesListEntity... params) {
			GodRepliesListEntity mGodRepliesListDetail = null;
			GodRepliesListBusiness mGodRepliesListBusiness = new GodRepliesListBusiness(
					GodRepliesActivity.this);
			GodRepliesListEntity mGodReplies = params[0];

			ResultWithMessage message = mGodRepliesListBusiness
					.getHumorList(mGodReplies);
			// On success the same entity passed in is returned; any failed result, whatever its
			// message, returns null and brings up the retry view.
			if (message.getResult())
				mGodRepliesListDetail = (GodRepliesListEntity) mGodReplies;
			else
				return null;
			return mGodRepliesListDetail;
		}

		@Override
		protected void onPostExecute(GodRepliesListEntity result) {
			super.onPostExecute(result);

			if (result != null) {
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mRepliesListAdapter = new GodRepliesListAdapter(
						GodRepliesActivity.this);
				mRepliesListAdapter.setList(result);
				mGodRepliesList = result;
				mListview.setAdapter(mRepliesListAdapter);

			} else {
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);

				// Retry starts a new task with a fresh entity, because an AsyncTask instance runs
				// only once.
				loadFaillayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GodRepliesListEntity mGodRepliesListEntity = new GodRepliesListEntity();
						LatesEventsTask latesTask = new LatesEventsTask();
						latesTask.execute(mGodRepliesListEntity);

					}
				});
			}
		}
	}

	@Override
	public void onRefresh() {
		Thread t = new Thread() {
			public void run() {
				int whatId = 0;
				mListview.setPullLoadEnable(false);
				mGodRepliesReferList = new GodRepliesListEntity();
				mGodRepliesReferList.setKey(mGodRepliesReferList.getKey());
				// Always page 1, so a refresh restarts paging from the top.
				mGodRepliesReferList.setCurrPage(1);
				mGodRepliesReferList.getItems().clear();

				GodRepliesListBusiness mGodRepliesListBusiness = new GodRepliesListBusiness(
						GodRepliesActivity.this);
				ResultWithMessage message = mGodRepliesListBusiness
						.getHumorList(mGodRepliesReferList);
				if (message.getResult())
					whatId = 0;
				else
					whatId = 1;
				// what 0 or 1 is handled on the UI thread by mReferHandler.
				mReferHandler.sendEmptyMessage(whatId);

				super.run();
			}
		};
		t.start();

	}

	private Handler mReferHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mListview.setPullLoadEnable(true);
				// Rows are copied rather than replacing the object, so mGodRepliesList keeps its
				// page count for load-more; paging starts again after page 1.
				if (mGodRepliesList == null) {
					// If no earlier load succeeded, the refreshed entity itself becomes the list.
					mGodRepliesList = mGodRepliesReferList;
				} else {
					mGodRepliesList.setCurrPage(1);
					mGodRepliesList.getItems().clear();
					mGodRepliesList.getItems().addAll(
							mGodRepliesReferList.getItems());
				}
				// A new adapter is built and attached on each refresh, so the list shows the
				// merged rows from the top.
				mRepliesListAdapter = new GodRepliesListAdapter(
						GodRepliesActivity.this);
				mRepliesListAdapter.setList(mGodRepliesList);
				mListview.setAdapter(mRepliesListAdapter);
				break;
			case 1:

				break;
			}
			onLoad();

		}
	};

	@Override
	public void onLoadMore() {

		// Example: currentPage 2 of pageCount 5 fetches page 3 with the same key into a separate
		// entity. mGodRepliesList itself is only changed later by mLoadMoreHandler on the UI
		// thread.
		if (mGodRepliesList != null
				&& mGodRepliesList.getCurrentPage() < mGodRepliesList
						.getPageCount()) {
			Thread t = new Thread() {

				public void run() {
					GodRepliesListEntity mGodRepliesListEntity;
					mGodRepliesListEntity = new GodRepliesListEntity();
					mGodRepliesListEntity.setCurrPage(mGodRepliesList
							.getCurrentPage() + 1);
					mGodRepliesListEntity.setKey(mGodRepliesList.getKey());

					GodRepliesListBusiness mGodRepliesListBusiness = new GodRepliesListBusiness(
							GodRepliesActivity.this);
					ResultWithMessage message = mGodRepliesListBusiness
							.getHumorList(mGodRepliesListEntity);
					if (message.getResult()) {
						Message msg = mLoadMoreHandler.obtainMessage();
						msg.what = 0;
						msg.obj = mGodRepliesListEntity;
						mLoadMoreHandler.sendMessage(msg);
					} else {
						mLoadMoreHandler.sendEmptyMessage(1);
					}
					super.run();
				}
			};
			t.start();

		} else {
			// With no pages left, or before any list exists, the footer is simply removed.
			mLoadMoreHandler.sendEmptyMessage(1);
		}

	}

	private Handler mLoadMoreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The page number is taken from the fetched entity, so the current page advances
				// only when a page has actually arrived.
				GodRepliesListEntity nextList = (GodRepliesListEntity) msg.obj;
				mGodRepliesList.setCurrPage(nextList.getCurrentPage());
				mGodRepliesList.getItems().addAll(nextList.getItems());
				mRepliesListAdapter.setList(mGodRepliesList);
				mRepliesListAdapter.notifyDataSetChanged();
				break;
			case 1:
				mListview.removeFooter(true);
				break;
			}
			onLoad();
		}

	};

	/**
	 * Stops both animations and labels the header with the current time as yyyy-MM-dd HH:mm,
	 * falling back to "刚刚" if formatting throws.
	 */
	private void onLoad() {

		mListview.stopRefresh();
		mListview.stopLoadMore();

		final Date date = new Date();

		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListview.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListview.setRefreshTime("刚刚");

		}
		// Saved in milliseconds for initView to show the next time the screen opens.
		setLastRefreshTime(System.currentTimeMillis());

	}
}
