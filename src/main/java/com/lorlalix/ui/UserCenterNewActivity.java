/*
 * Android screen for the logged-in user's profile: a header with name, avatar, signature and
 * counts sits above a paged list that can show two server lists (key 1 and key 5) or the locally
 * collected items. onCreate builds the views and, if a user exists, starts UserTask; its success
 * calls LoadInfo, which attaches the header once and starts UserListTask, whose result replaces
 * mListData and the adapter. onLoadMore fetches further pages on a plain thread and reports back
 * through mHandler with message 0 or 1. The three tab headers are disabled while a list load runs
 * and re-enabled when it ends, and signature edits are sent through UserSignTask.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.adapter.HumorListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.act.dialog.AlertProgressDialog;
import com.lorlalix.widget.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as both the list's pull listener and the single click listener for the title bar and header
 * views, dispatching by view id in onClick.
 */
public class UserCenterNewActivity extends BaseActivity implements
		XListView.IXListViewListener, android.view.View.OnClickListener {

	private TextView mTitle;
	private ImageView mBack;
	private XListView mListView;
	private LinearLayout listLoading;
	private LinearLayout listFailed;
	private Button mLogout;
	private HumorListAdapter mAdapter;
	private HumorListEntity mListData;
	private User mUser;
	/**
	 * Inflated once in initControl with no parent; LoadInfo adds it to the list.
	 */
	LinearLayout header;
	/**
	 * Guards addHeaderView, because LoadInfo runs again each time the failure view's retry reruns
	 * UserTask.
	 */
	private boolean mHeaderAdded = false;
	private ImageView mUserFace;
	private TextView mUserName;
	private TextView mSign;
	private ImageButton mSignEdit;
	LinearLayout mPostTitle;
	LinearLayout mReplyTitle;
	LinearLayout mCollectTitle;
	TextView mPost;
	TextView mReply;
	TextView mCollect;
	EditText mSignInput;
	ImageButton mSignPost;
	/**
	 * Last signature shown in mSign; it prefills the input when editing starts.
	 */
	String mSignText = "";
	/**
	 * Its item count fills the collect counter, and its items are copied into the list for the
	 * third tab.
	 */
	private LocalCollect mCollectList;
	private LocalObjectFactory mFactory = null;
	ImageView mPostBotton;
	ImageView mReplyBotton;
	ImageView mCollectBotton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_usercenter_new);
		ActivityJumpControl.getInstance(this).pushActivity(this);
		initControl();
		// With no user, neither UserTask nor the list load starts.
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			new UserTask().execute(mUser);
		}
		// Safe to create after starting UserTask: onPostExecute is posted to the main thread, so
		// it cannot run before onCreate returns.
		mAdapter = new HumorListAdapter(this);
		mListData = new HumorListEntity();
	}

	private void initControl() {
		mTitle = (TextView) findViewById(R.id.details_textview_title);
		mTitle.setText("个人中心");
		mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		mLogout = (Button) findViewById(R.id.details_imageview_gopost);
		mLogout.setText("注销");
		mLogout.setVisibility(View.VISIBLE);
		mLogout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		listFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.xListView1);
		// Initial state only; UserListTask resets pull-load from the page count after each fetch.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		header = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.user_center_header, null);
		mUserFace = (ImageView) header.findViewById(R.id.img_centro_photo);
		mUserName = (TextView) header.findViewById(R.id.tv_center_name);
		mSign = (TextView) header.findViewById(R.id.tv_my_sign);
		mSignEdit = (ImageButton) header.findViewById(R.id.ib_sign_edit);
		mPostTitle = (LinearLayout) header.findViewById(R.id.ll_post_title);
		mReplyTitle = (LinearLayout) header.findViewById(R.id.ll_reply_title);
		mCollectTitle = (LinearLayout) header.findViewById(R.id.ll_cllect_title);
		mPost = (TextView) header.findViewById(R.id.tv_centro_fabiao);
		mReply = (TextView) header.findViewById(R.id.tv_centro_haoxiao);
		mCollect = (TextView) header.findViewById(R.id.tv_centro_collect);
		mSignInput = (EditText) header.findViewById(R.id.et_my_sign_edit);
		mSignPost = (ImageButton) header.findViewById(R.id.ib_sign_edit_post);
		mSignEdit.setOnClickListener(this);
		mSignPost.setOnClickListener(this);
		mPostTitle.setOnClickListener(this);
		mReplyTitle.setOnClickListener(this);
		mCollectTitle.setOnClickListener(this);
		mCollectList = new LocalCollect();
		mFactory = LocalObjectFactory.getInstance(this, mCollectList);
		mFactory.instantiateObject();
		// Read right after instantiateObject, so it reflects whatever items that call placed in
		// mCollectList.
		mCollect.setText((new StringBuilder(String.valueOf(mCollectList.getItems()
				.size()))).toString());
		mPostBotton =(ImageView)header.findViewById(R.id.post_botton);
		mReplyBotton =(ImageView)header.findViewById(R.id.reply_botton);
		mCollectBotton =(ImageView)header.findViewById(R.id.collect_botton);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			Intent mIntent = new Intent();
			// 设置结果，并进行传送
			this.setResult(2001, mIntent);
			finish();
			break;
		case R.id.details_imageview_gopost:
			Intent mIntent2 = new Intent();
			// 设置结果，并进行传送
			this.setResult(2001, mIntent2);
			new AlertDialog.Builder(UserCenterNewActivity.this).setTitle(
					R.string.friendTitle).setMessage("确定退出登录？")
					.setPositiveButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent mIntent = new Intent();
									// 设置结果，并进行传送
									UserCenterNewActivity.this.setResult(2001, mIntent);
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only this button clears the stored user and closes the
									// screen; the other button just dismisses.
									UserManager.getUserManager(
											UserCenterNewActivity.this)
											.cancelUser();
									Intent mIntent = new Intent();
									// 设置结果，并进行传送
									UserCenterNewActivity.this.setResult(2001, mIntent);
									UserCenterNewActivity.this.finish();
									dialog.dismiss();
								}
							}).create().show();
			break;
		case R.id.ib_sign_edit:
			mSignInput.setVisibility(View.VISIBLE);
			mSignInput.setText(mSignText);
			mSignPost.setVisibility(View.VISIBLE);
			mSign.setVisibility(View.GONE);
			mSignEdit.setVisibility(View.GONE);
			break;
		case R.id.ib_sign_edit_post:
			// The trimmed text goes to the server while the UI switches back at once, so mSign
			// shows the new text whatever the task returns.
			if(mUser!=null){
				mUser.setSign(mSignInput.getText().toString().trim());
				new UserSignTask().execute(mUser);
			}
			mSignInput.setVisibility(View.GONE);
			mSignPost.setVisibility(View.GONE);
			// mSignText keeps the untrimmed input, unlike the value sent.
			mSignText = String.valueOf(mSignInput.getText());
			mSign.setVisibility(View.VISIBLE);
			mSign.setText(mSignText);
			mSignEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_post_title:
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
			mListView.setXListViewListener(UserCenterNewActivity.this);
			// All three tabs stay disabled until UserListTask's success branch re-enables them;
			// its failure branch leaves them as they are.
			mPostTitle.setEnabled(false);
			mReplyTitle.setEnabled(false);
			mCollectTitle.setEnabled(false);
			// Clearing items and resetting to page 1 makes the fetch start fresh; the key chooses
			// which server list is loaded (1 here, 5 for the reply tab).
			mListData.getItems().clear();
			mListData.setCurrPage(1);
			mListData.setKey(1);
			new UserListTask().execute(mListData);
			showBottom(1);
			break;
		case R.id.ll_reply_title:
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
			mListView.setXListViewListener(UserCenterNewActivity.this);
			mPostTitle.setEnabled(false);
			mReplyTitle.setEnabled(false);
			mCollectTitle.setEnabled(false);
			mListData.getItems().clear();
			mListData.setCurrPage(1);
			mListData.setKey(5);
			new UserListTask().execute(mListData);
			showBottom(2);
			break;
		// Local source: no network call, so tabs are disabled and re-enabled within this same
		// click.
		case R.id.ll_cllect_title:
			mPostTitle.setEnabled(false);
			mReplyTitle.setEnabled(false);
			mCollectTitle.setEnabled(false);
			mListData.getItems().clear();
			mListData.setCurrPage(1);
			// Page count is not changed here and pull-load is switched off, so this tab does not
			// page.
			mListData.getItems().addAll(mCollectList.getItems());
			mAdapter.setList(mListData);
			mListView.setAdapter(mAdapter);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
			mListView.setXListViewListener(UserCenterNewActivity.this);
			mPostTitle.setEnabled(true);
			mReplyTitle.setEnabled(true);
			mCollectTitle.setEnabled(true);
			showBottom(3);
			break;
		}
	}

	/**
	 * num 1, 2 or 3 shows one of three indicator images and hides the others; any other value
	 * changes nothing.
	 */
	private void showBottom(int num) {
		if(num ==1 ){
			mPostBotton.setVisibility(View.VISIBLE);
			mReplyBotton.setVisibility(View.GONE);
			mCollectBotton.setVisibility(View.GONE);
		}
		if(num ==2 ){
			mPostBotton.setVisibility(View.GONE);
			mReplyBotton.setVisibility(View.VISIBLE);
			mCollectBotton.setVisibility(View.GONE);
		}
		if(num ==3 ){
			mPostBotton.setVisibility(View.GONE);
			mReplyBotton.setVisibility(View.GONE);
			mCollectBotton.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * The parameter shadows the field mUser; values come from the User returned by UserTask.
	 */
	private void LoadInfo(User mUser) {
		if (!mHeaderAdded) {
			mListView.addHeaderView(header);
			mHeaderAdded = true;
		}
		mListData.setCurrPage(1);
		mListData.setKey(1);
		mUserName.setText(mUser.getUsername());
		mSign.setText(mUser.getSign());
		mSignText = mUser.getSign();
		mPost.setText(new StringBuilder(String.valueOf(mUser.getPostNum()))
				.toString());
		mReply.setText(new StringBuilder(String.valueOf(mUser.getRepluNum()))
				.toString());
		AppContext.getInstance().imageLoader.displayImage(mUser.getUserFace(),
				mUserFace, AppContext.userIconOptions);
		// mTempList becomes mListData and backs a fresh adapter; its items are cleared again
		// before the fetch so UserListTask starts at page 1 with key 1.
		HumorListEntity mTempList = new HumorListEntity();
		mTempList.setCurrPage(1);
		mTempList.setKey(1);
		HumorEntity mHumorInfo = new HumorEntity();
		mHumorInfo.setContents("ceshi");
		mHumorInfo.setHumorId(0);
		mHumorInfo.setSummary("ceshi");
		mHumorInfo.setTitles("ceshi");
		mHumorInfo.setShowTime("ceshi");
		mTempList.getItems().add(mHumorInfo);
		mListData = mTempList;
		mAdapter = new HumorListAdapter(this);
		mAdapter.setList(mTempList);
		mListView.setAdapter(mAdapter);
		mListData.getItems().clear();
		mListData.setCurrPage(1);
		mListData.setKey(1);
		new UserListTask().execute(mListData);
	}

	/**
	 * onPreExecute shows the loading view and hides the list; success leads to LoadInfo, null to
	 * the failure view.
	 */
	public class UserTask extends AsyncTask<User, String, User> {

		@Override
		protected void onPreExecute() // 用于执行后台任务前的界面初始化
		{
			super.onPreExecute();
			listLoading.setVisibility(View.VISIBLE);
			listFailed.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected User doInBackground(User... params) {
			User mUser = params[0];
			UserBusiness user = new UserBusiness(UserCenterNewActivity.this);
			ResultWithMessage result = user.getUserInfo(mUser);
			// Success means only a non-null result; result.getResult() is not checked, and the
			// same User object passed in is returned.
			if (null == result) {
				return null;
			} else {
				return mUser;
			}

		}

		@Override
		protected void onPostExecute(User result) // 用于根据后台执行的结果更新界面
		{
			super.onPostExecute(result);
			if (result != null) {
				LoadInfo(result);
			} else { // error when loading
				listLoading.setVisibility(View.GONE);
				listFailed.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	public class UserListTask extends
			AsyncTask<HumorListEntity, String, HumorListEntity> {

		@Override
		protected void onPreExecute() // 用于执行后台任务前的界面初始化
		{
			super.onPreExecute();
			// Pull-load is off during the fetch; onPostExecute switches it back on only if more
			// pages remain.
			mListView.setPullLoadEnable(false);
		}

		@Override
		protected HumorListEntity doInBackground(HumorListEntity... params) {
			HumorListEntity mList = params[0];
			UserBusiness userList = new UserBusiness(UserCenterNewActivity.this);
			ResultWithMessage result = userList.getUserPostHumorList(mList,
					mUser.getUserid());
			if (null == result) {
				return null;
			} else {
				return mList;
			}
		}

		@Override
		protected void onPostExecute(HumorListEntity result) // 用于根据后台执行的结果更新界面
		{
			super.onPostExecute(result);
			if (result != null) {
				mListData = result;
				// For example currentPage 1 of pageCount 3 keeps pull-load on; page 3 of 3 turns
				// it off.
				if (mListData.getCurrentPage() >= mListData.getPageCount()) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mPostTitle.setEnabled(true);
				mReplyTitle.setEnabled(true);
				mCollectTitle.setEnabled(true);
				// A new adapter is bound on every fetch; the click listener reads mAdapter at
				// click time, so it uses the latest one.
				mAdapter = new HumorListAdapter(UserCenterNewActivity.this);
				mAdapter.setList(result);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				listFailed.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// position - 2 skips the list's header and the user header
								HumorEntity item = (HumorEntity) mAdapter
										.getItem(position - 2);
								ActivityJumpControl.getInstance(
										UserCenterNewActivity.this)
										.gotoHumorContent(item);
							}

						});
			} else { // error when loading
				listLoading.setVisibility(View.GONE);
				listFailed.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				// Retry reruns the whole UserTask path, reloading header data and then the list.
				listFailed.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mUser = UserManager.getUserManager(
								UserCenterNewActivity.this).getUser();
						if (mUser != null) {
							new UserTask().execute(mUser);
						}
					}
				});
			}
		}
	}

	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pages only while currentPage is below pageCount; otherwise message 1 removes the footer
		// and stops the indicators.
		if (mListData != null) {
			if (mListData.getCurrentPage() < mListData.getPageCount()) {
				mPostTitle.setEnabled(false);
				mReplyTitle.setEnabled(false);
				mCollectTitle.setEnabled(false);
				// The adapter gets a copy of the current items before the thread changes
				// mListData, so the list shows that snapshot while the fetch runs.
				HumorListEntity mShown = new HumorListEntity();
				mShown.getItems().addAll(mListData.getItems());
				mAdapter.setList(mShown);
				new Thread() {
					@Override
					public void run() {
						// 更新数据，currentPage + 1
						mListData.setCurrPage(mListData.getCurrentPage() + 1);
						UserBusiness userList = new UserBusiness(
								UserCenterNewActivity.this);
						ResultWithMessage result = userList
								.getUserPostHumorList(mListData,
										mUser.getUserid());
						// Unlike the AsyncTask paths, success here also needs result.getResult()
						// to be true.
						if (result != null && result.getResult()) {

							// mHandler was created on the main thread, so handleMessage updates
							// the views there.
							mHandler.sendEmptyMessage(0);
						} else {
							mListData.setCurrPage(mListData.getCurrentPage() - 1);
							mHandler.sendEmptyMessage(1);
						}
						super.run();
					}
				}.start();
			} else {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Ends both the refresh and load-more indicators after any load-more outcome.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 rebinds the grown mListData, 1 removes the footer; both then re-enable the
			// tabs and stop the indicators.
			switch (msg.what) {
			case 0:
				mAdapter.setList(mListData);
				break;
			case 1:
				mListView.removeFooter(true);
				break;
			}
			mPostTitle.setEnabled(true);
			mReplyTitle.setEnabled(true);
			mCollectTitle.setEnabled(true);
			onLoad();
		}
	};

	/**
	 * Progress dialog shown for the duration of UserSignTask.
	 */
	AlertProgressDialog mShowDialog = new AlertProgressDialog(this);
	
	public class UserSignTask extends
			AsyncTask<User, String, ResultWithMessage> {

		@Override
		protected void onPreExecute() // 用于执行后台任务前的界面初始化
		{
			super.onPreExecute();
			mShowDialog.showProgress();
		}

		@Override
		protected ResultWithMessage doInBackground(User... params) {
			User mUser = params[0];
			UserBusiness user = new UserBusiness(UserCenterNewActivity.this);
			// Only the signature text and user id are sent.
			ResultWithMessage result = user.setUserSign(mUser.getSign(), mUser.getUserid());
			return result;
		}

		@Override
		protected void onPostExecute(ResultWithMessage result) // 用于根据后台执行的结果更新界面
		{
			super.onPostExecute(result);
			// Shows the server's message in an alert, then closes the progress dialog.
			new AlertDialog.Builder(UserCenterNewActivity.this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.friendTitle)
					.setMessage("" + result.getMessage())
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			mShowDialog.dismissProgress();
		}
	}
	

	@Override
	protected void onDestroy() {
		// Pops this activity before super.onDestroy, balancing the push in onCreate.
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
		System.gc();
	}
}
