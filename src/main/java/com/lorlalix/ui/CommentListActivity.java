/*
 * Shows the comments on one joke, whose id arrives as the "humorid" intent extra and serves as the
 * query key. onCreate starts HumorTask for the first page. If that page has no comments, the
 * screen hands off to the comment-writing screen and closes; otherwise it shows the list, a
 * per-comment popup and the reply footer. Pull-to-refresh and load-more each run on a plain thread
 * that fills mReferList or mListData. The thread then posts a message to a Handler, which updates
 * the adapter on the UI thread and calls onLoad to stop the XListView spinners. A rightward fling
 * anywhere on the screen closes it.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.adapter.CommentListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.db.DAOCommentVote;
import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.CommentListEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.widget.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 笑话评论列表
 *
 *
 * @class CommentListActivity
 *
 */
public class CommentListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	CommentListAdapter mAdapter;
	/**
	 * Entity behind the shown list: it carries the key, the current page, the page count and the
	 * rows. HumorTask replaces it, and the load-more thread advances its page in place.
	 */
	private CommentListEntity mListData;
	/**
	 * Filled only by onRefresh's thread; mReferHandler copies its rows into mListData afterwards.
	 */
	private CommentListEntity mReferList;
	int mHumorID;
	private TextView mTitle;

	private LinearLayout listLoading;
	private LinearLayout listFailed;
	private ImageView mBack;

	ImageView mButtonReply;
	RelativeLayout mReplyContetn;

	private XListView mListView;

	public ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
	PopupWindow popupWindow;

	// 手势识别
	private GestureDetector gestureDetector;
	/**
	 * Both thresholds are compared in onFling, where distance is in pixels and GestureDetector
	 * reports velocity in pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 200;// 移动最小距离
	private static final int FLING_MIN_VELOCITY = 100;// 移动最小速度

	/** 创建Handler对象处理返回的数据 */
	private Handler mReferHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// what 0 means onRefresh loaded page 1 into mReferList. Its rows and page are copied
			// into the existing mListData instead of replacing the object, so later load-more
			// keeps using mListData's key and page count. what 1 leaves the old rows in place.
			switch (msg.what) {
			case 0:
				mListData.getItems().clear();
				mListData.getItems().addAll(mReferList.getItems());
				mListData.setCurrPage(mReferList.getCurrentPage());
				mAdapter.setList(mListData);
				mListView.setSelection(0);
				mListView.setAdapter(mAdapter);
				break;
			case 1:

				break;
			}
			// Runs for success and failure alike, so the pull header always stops spinning.
			onLoad();

		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means the load-more thread has requested the next page into mListData, and
			// the adapter is pointed back at it. what 1 means there are no more pages or the
			// request failed, so the footer is removed.
			switch (msg.what) {
			case 0:
				mAdapter.setList(mListData);
				break;
			case 1:
				mListView.removeFooter(true);
				break;
			}
			onLoad();
		};
	};

	private Handler mFireHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Result of the vote request from the popup; both outcomes only stop the list
			// spinners.
			switch (msg.what) {
			case 0:

				break;
			default:

				break;
			}
			onLoad();
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initControl must run before HumorTask starts, because onPreExecute shows listLoading,
		// and regOnDoubleEvent must run here because dispatchTouchEvent uses gestureDetector on
		// every touch.
		setContentView(R.layout.ui_comment_list);
		// 在activity栈中,添加进本activity
		ActivityJumpControl.getInstance(this).pushActivity(this);

		initControl();

		// A missing extra gives id 0, which is still sent as the key "0".
		mHumorID = getIntent().getIntExtra("humorid", 0);

		mAdapter = new CommentListAdapter(this);
		mListData = new CommentListEntity();
		// 存储key作为查询请求
		mListData.setKey(mHumorID + "");
		HumorTask mTask = new HumorTask();
		mTask.execute(mListData);

		regOnDoubleEvent();
	}

	private void regOnDoubleEvent() {
		// 手势识别
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Example: a finger moving from x=50 to x=300 (250 > 200) with velocityX
						// 800 and velocityY 100 closes the screen. A leftward fling or a mostly
						// vertical one does nothing. Returning true does not consume the touch,
						// since dispatchTouchEvent still passes every event on.
						if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > Math.abs(velocityY)
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							// 向右滑
							finish();
						}
						return true;
					}
				});
	}

	// 用触摸事件让手势识别生效
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 注册手势事件
		gestureDetector.onTouchEvent(event);
		// 让Activity响应事件
		return super.dispatchTouchEvent(event);
	}

	private void initControl() {

		mTitle = (TextView) findViewById(R.id.details_textview_title);
		mTitle.setText("笑话评论");

		mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		listFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.xListView1);
		// Load-more starts enabled; HumorTask turns it off once the first page is also the last.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The footer is hidden until HumorTask shows it; tapping it opens the comment-writing
		// screen through onClick.
		mReplyContetn = (RelativeLayout) findViewById(R.id.humor_content_footer);
		mReplyContetn.setOnClickListener(this);

		mButtonReply = (ImageView) findViewById(R.id.tweet_detail_footbar_editebox);
	}

	/**
	 * Loads the first page on a background thread and switches between the loading view, the
	 * failure view and the list.
	 */
	public class HumorTask extends
			AsyncTask<CommentListEntity, String, CommentListEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			listLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected CommentListEntity doInBackground(
				CommentListEntity... params) {

			HumorBusiness joke = new HumorBusiness(CommentListActivity.this);

			CommentListEntity mHumorComment = params[0];

			// The business call is given the entity itself, and that same object is returned as
			// the result, so whatever the call stores in it reaches onPostExecute.
			ResultWithMessage message = joke.getHumorCommentList(mHumorComment);
			// 只有网络错误时视为加载失败
			if (!message.getResult()
					&& message.getMessage().equals("网络错误"))
				mHumorComment = null;
			return mHumorComment;
		}

		@Override
		protected void onPostExecute(CommentListEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// With no comments at all, the user is sent straight to write one and this screen
				// closes.
				if (result.getItems().size() == 0) {
					ActivityJumpControl.getInstance(
							CommentListActivity.this).gotoComment(getIntent().
							getIntExtra("humorid", 0));
					CommentListActivity.this.finish();
				} else {
					mListData = result;
					// Example: pageCount 1 and currentPage 1 turns pull-to-load off at once;
					// pageCount 3 and currentPage 1 leaves it on.
					if (mListData.getPageCount() <= mListData.getCurrentPage()) {
						mListView.stopLoadMore();
						mListView.setPullLoadEnable(false);
					}
					mAdapter = new CommentListAdapter(
							CommentListActivity.this);
					mAdapter.setList(result);
					mListView.setAdapter(mAdapter);
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										final View arg1, int arg2, long arg3) {
									// The tapped position is reduced by one to skip the list's
									// header row before the adapter is asked for the comment.
									final CommentEntity item = (CommentEntity) mAdapter
											.getItem(arg2 - 1);
									// Any open popup is closed and a new one is built, because
									// initPopupWindow binds its listeners to the tapped comment.
									if (popupWindow != null) {
										popupWindow.dismiss();
										initPopupWindow(item);// 初始化
									} else {
										// 初始化pop

										initPopupWindow(item);// 初始化
									}
									TextView root = (TextView) arg1
											.findViewById(R.id.repliesNameTv);
									// Anchored below the commenter's name view, shifted 100 px
									// right and 70 px up.
									popupWindow.showAsDropDown(root, 100, -70);// 显示
								}
							});
					mListView.setVisibility(View.VISIBLE);
					listLoading.setVisibility(View.GONE);
					listFailed.setVisibility(View.GONE);
					mReplyContetn.setVisibility(View.VISIBLE);
				}

			} else {
				listLoading.setVisibility(View.GONE);
				listFailed.setVisibility(View.VISIBLE);
				// Retry repeats onCreate's setup with a fresh entity and a new task, because an
				// AsyncTask instance can only be executed once.
				listFailed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHumorID = getIntent().getIntExtra("humorid", 0);
						mAdapter = new CommentListAdapter(
								CommentListActivity.this);
						mListData = new CommentListEntity();
						// 存储key作为查询请求
						mListData.setKey(mHumorID + "");
						HumorTask mTask = new HumorTask();
						mTask.execute(mListData);

					}
				});
			}
		}

	}

	@Override
	public void onRefresh() {
		// Reloads page 1 on a new thread into a fresh mReferList with the same key; mReferHandler
		// merges the result on the UI thread.
		Thread t = new Thread() {
			public void run() {
				mReferList = new CommentListEntity();
				mReferList.setKey(mListData.getKey());
				mReferList.setCurrPage(1);
				mReferList.getItems().clear();
				int whatId = 0;
				HumorBusiness commentList = new HumorBusiness(
						CommentListActivity.this);
				ResultWithMessage message = commentList
						.getHumorCommentList(mReferList);
				if (message.getResult())
					whatId = 0;
				else
					whatId = 1;
				mReferHandler.sendEmptyMessage(whatId);
				super.run();
			}
		};
		t.start();
	}

	@Override
	public void onLoadMore() {
		// Requests only while pages remain. Example: currentPage 2 of pageCount 3 asks for page 3;
		// currentPage 3 of 3 just posts what 1 to remove the footer.
		if (mListData != null
				&& mListData.getCurrentPage() < mListData.getPageCount()) {
			// While the thread works on mListData, the adapter shows a separate copy of the
			// current rows; mHandler's what 0 points the adapter back at mListData.
			CommentListEntity mShown = new CommentListEntity();
			mShown.getItems().addAll(mListData.getItems());
			mAdapter.setList(mShown);
			Thread t = new Thread() {

				public void run() {
					int whatId = 0;
					// The page is advanced before the request so the entity asks for the next
					// page. On failure it is stepped back, so the next attempt asks for the same
					// page again.
					mListData.setCurrPage(mListData.getCurrentPage() + 1);
					HumorBusiness commentList = new HumorBusiness(
							CommentListActivity.this);
					ResultWithMessage message = commentList
							.getHumorCommentList(mListData);
					if (message.getResult())
						whatId = 0;
					else {
						whatId = 1;
						mListData.setCurrPage(mListData.getCurrentPage() - 1);
					}
					mHandler.sendEmptyMessage(whatId);
					super.run();
				}
			};
			t.start();

		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Ends both the refresh and load-more animations and labels the header with fixed text rather
	 * than a clock time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		// The footer opens the comment-writing screen for the same joke id.
		case R.id.humor_content_footer:
			ActivityJumpControl.getInstance(CommentListActivity.this)
					.gotoComment(getIntent().getIntExtra("humorid", 0));
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes this activity from the ActivityJumpControl stack it was pushed onto in onCreate.
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
		System.gc();// 提醒系统及时回收
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow(final CommentEntity comment) {

		// Builds a popup for one comment with two actions: vote ("fire") and reply to that
		// comment.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.pop_window_fire, null, false);

		// The final true makes the popup focusable, so it takes touches and the back key while
		// shown.
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		LinearLayout mFire = (LinearLayout) popupWindow_view
				.findViewById(R.id.firehumor);
		LinearLayout mComment = (LinearLayout) popupWindow_view
				.findViewById(R.id.commenthumor);
		final TextView mFireAdd = (TextView) popupWindow_view
				.findViewById(R.id.fireadd);

		final CommentEntity mCommentEntity = comment;

		mFire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DAOCommentVote commentVote = new DAOCommentVote();
				// Votes are kept locally by comment pID; any nonzero stored value means this
				// device has already voted.
				boolean isVote = commentVote.getVote(mCommentEntity.getpID()) != 0;
				if (!isVote) {
					// The local vote is written before the server request starts, so a second tap
					// shows the dialog even while the request is still running.
					commentVote.add(mCommentEntity.getpID(), 1);
					Animation animation = AnimationUtils.loadAnimation(
							CommentListActivity.this, R.anim.up_out);
					mFireAdd.startAnimation(animation);
					// The server vote runs on its own thread, and its outcome goes to
					// mFireHandler.
					Thread t = new Thread() {
						public void run() {
							HumorBusiness activitys = new HumorBusiness(
									CommentListActivity.this);
							ResultWithMessage message = activitys
									.getHumorFire(mCommentEntity.getpID());
							if (message.getResult()) {
								mFireHandler
										.sendEmptyMessage(0);
							} else
								mFireHandler
										.sendEmptyMessage(1);
							super.run();
						}
					};
					t.start();
				} else {
					new AlertDialog.Builder(CommentListActivity.this)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("您已经点亮过该帖")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});

		mComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reply screen with both the joke id and this comment's pID, then closes
				// the popup.
				ActivityJumpControl.getInstance(CommentListActivity.this)
						.gotoReferComment(
								getIntent().getIntExtra("humorid", 0),
								mCommentEntity.getpID());
				popupWindow.dismiss();
			}
		});
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.profile_left_drawer_title_btn_normal));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

}
