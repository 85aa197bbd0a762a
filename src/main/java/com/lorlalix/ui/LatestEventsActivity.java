/*
 * Loads a list of events through LatestEventsListBusiness and shows it in a pull-to-refresh
 * XListView, with a loading view during the first fetch and a tappable failure view if it fails.
 * onCreate starts LatesEventsTask, which fills a list entity and builds a LatestListAdapter over
 * it. Pulling down fetches into mRefLatesEventsListEntity on a plain thread, and mReferHandler
 * copies those items into mLatesEventsListEntity on the main thread. Every refresh ends in onLoad,
 * which stops the list animations and saves the refresh time to preferences.
 */
package com.lorlalix.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.adapter.LatestListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.LatestEventsListBusiness;
import com.lorlalix.entity.LatesEventsListEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.ImageUtil;
import com.lorlalix.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LatestEventsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	
	private ImageView mBack;
	private ImageView top_right_button;
	private XListView mListview;
	private LinearLayout listLoading,loadFaillayout;
	
	/**
	 * Filled by the first load; after each successful refresh its items are cleared and refilled
	 * from mRefLatesEventsListEntity.
	 */
	private LatesEventsListEntity mLatesEventsListEntity; 
	/**
	 * Written by the refresh thread and read by mReferHandler only after the thread posts success.
	 */
	private LatesEventsListEntity mRefLatesEventsListEntity;

	
	private LatestListAdapter mLatestListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_latest_activity);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		initView();
		
		mLatesEventsListEntity = new LatesEventsListEntity();
		LatesEventsTask mLatesEventsTask = new LatesEventsTask();
		mLatesEventsTask.execute(mLatesEventsListEntity);
	}
	
	private void initView(){
		mBack = (ImageView)findViewById(R.id.go_back_common_btn);
		top_right_button = (ImageView)findViewById(R.id.top_right_button);
		mListview = (XListView)findViewById(R.id.xListView1);
		listLoading = (LinearLayout)findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout)findViewById(R.id.view_load_fail);
		
		// Paging stays off, so onLoadMore only resets the list state.
		mListview.setPullLoadEnable(false);
		mListview.setPullRefreshEnable(true);
		mListview.setXListViewListener(this);
		
		mBack.setOnClickListener(this);
		top_right_button.setOnClickListener(this);
		
		// The preference reads 0 when no refresh was ever saved, so the label is set only for a
		// positive stored time.
		long lastRefreshTime = getLastRefreshTime();
		if (lastRefreshTime > 0) {
			mListview.setRefreshTime(DateTimeUtils.getSimpleDate(lastRefreshTime));
		}
	}
	
	private long getLastRefreshTime(){
		return AppContext.preferencesHelper.getLong("HumorNewestEventLastRefreshKey", 0);
	}
	
	private void setLastRefreshTime(long time) {
		AppContext.preferencesHelper.putLongValue("HumorNewestEventLastRefreshKey", time);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.go_back_common_btn:
			finish();
			break;
		case R.id.top_right_button:
			ActivityJumpControl.getInstance(this).gotoPublishHumor();
			break;
		}
	}
	
	/**
	 * The entity passed in is the one returned on success, so whatever getHumorList put into it is
	 * what the adapter shows; a failed result returns null and switches the screen to the failure
	 * view.
	 */
	public class LatesEventsTask extends AsyncTask<LatesEventsListEntity, String, LatesEventsListEntity> {
		@Override
		protected void onPreExecute() {
			listLoading.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected LatesEventsListEntity doInBackground(LatesEventsListEntity... params) {
			LatestEventsListBusiness mLatestEventsListBusiness = new LatestEventsListBusiness(LatestEventsActivity.this);
			LatesEventsListEntity mLatesList = params[0];
			ResultWithMessage message = mLatestEventsListBusiness.getHumorList(mLatesList);
			if (message.getResult()) {
				return mLatesList;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(LatesEventsListEntity result) {
			super.onPostExecute(result);
			if(result != null){
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				
				mLatestListAdapter = new LatestListAdapter(LatestEventsActivity.this, callback);
				mLatestListAdapter.setList(result);
				mListview.setAdapter(mLatestListAdapter);
			}else{
				// A retry from the failure view needs a new task object, since an AsyncTask
				// instance can be executed only once.
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				loadFaillayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LatesEventsListEntity latesEventsListEntity = new LatesEventsListEntity();
						LatesEventsTask mLatesEventsTask = new LatesEventsTask();
						mLatesEventsTask.execute(latesEventsListEntity);
					}
				});
			}
		}
	}
	
	/**
	 * Sizes each loaded picture to half the screen width less 40dp, keeping its aspect ratio; the
	 * target is found by its image-path tag, and if no view in the list carries that tag the
	 * bitmap is dropped.
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
		@Override
		public void loadImage(ImageView imageView,Bitmap bitmap, String imagePath) {
			try {
				ImageView tv = (ImageView) mListview.findViewWithTag(imagePath);
				if (bitmap != null && tv != null) {
					float scale = getResources().getDisplayMetrics().density;
					// 40dp in pixels, rounded: at density 2.0 this is (int)(80.5) = 80.
					int dpValue = (int) (40 * scale + 0.5f);
					Display display = null;
					try {
						display = ((Activity) tv.getContext()).getWindowManager().getDefaultDisplay();
					} catch (Exception e) {
					}
					int imaWidth = bitmap.getWidth();
					int imaHeight = bitmap.getHeight();
					// For example, a 720px screen gives (720 - 80) / 2 = 320px, and a 400x300
					// bitmap then gets 320 * 300 / 400 = 240px height.
					int width = (display.getWidth() - dpValue) / 2;
					int height = (width * imaHeight) / imaWidth;
					LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
							width, height);
					tv.setLayoutParams(para);
					tv.setImageBitmap(bitmap);
				}
			} catch (NullPointerException e) {
				Log.e("error", "ImageView = null");
			}
		}
	};
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the list; 0 means the
	 * fetch succeeded, 1 that it failed, and both end in onLoad so the refresh header always
	 * stops.
	 */
	private Handler mReferHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0://success
					mLatesEventsListEntity.getItems().clear();
					mLatesEventsListEntity.getItems().addAll(mRefLatesEventsListEntity.getItems());
					mLatestListAdapter = new LatestListAdapter(LatestEventsActivity.this, callback);
					mLatestListAdapter.setList(mLatesEventsListEntity);
					mListview.setAdapter(mLatestListAdapter);
					break;
				case 1: //fail
					
					break;
			}
			onLoad();
		};
	};
	
	@Override
	public void onRefresh() {
		// The outcome of this thread reaches the UI only through mReferHandler.
		new Thread() {
			public void run() {// 负责下载的线程
				mListview.setPullLoadEnable(false);
				mRefLatesEventsListEntity = new LatesEventsListEntity();
				mRefLatesEventsListEntity.setKey(mRefLatesEventsListEntity.getKey());
				// Each refresh asks for page 1 with an empty item list, so the shown items are
				// replaced rather than extended.
				mRefLatesEventsListEntity.setCurrPage(1);
				mRefLatesEventsListEntity.getItems().clear();
				LatestEventsListBusiness mLatestEventsListBusiness = new LatestEventsListBusiness(LatestEventsActivity.this);
				ResultWithMessage message = mLatestEventsListBusiness.getHumorList(mRefLatesEventsListEntity);
				if (message.getResult()) {
					mReferHandler.sendEmptyMessage(0);
				}else{
					mReferHandler.sendEmptyMessage(1);
				}
				super.run();
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
	
	/**
	 * Shows the current time as the last-refresh label, or a fixed label if formatting throws, and
	 * stores the time for getLastRefreshTime on the next start.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListview.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListview.setRefreshTime("刚刚");
		}
		setLastRefreshTime(System.currentTimeMillis());
	} 
}
