/*
 * Shows one humor post by id. onCreate reads the id from the "humor" extra and starts HumorTask,
 * which fetches the post through HumorBusiness in the background. On success, onPostExecute builds
 * the whole page: title, time, vote bar, image or GIF items, up to three top comments and related
 * posts. On failure it shows a retry panel instead. Votes are recorded locally in DAOPostVote or
 * DAOCommentVote and sent to the server from plain threads. mHumor, humorEntity and replyCount are
 * filled only by a successful load and are read by the click and fling handlers, whose horizontal
 * swipes are caught by a GestureDetector in dispatchTouchEvent.
 */
package com.lorlalix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.lorlalix.R;
import com.lorlalix.adapter.HumorRelationAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.db.DAOCommentVote;
import com.lorlalix.db.DAOPostVote;
import com.lorlalix.dialog.ShareDialog;
import com.lorlalix.dialog.ShareToDialog;
import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorMessageEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.ImgAndTxtEntity;
import com.lorlalix.entity.ReferEntity;
import com.lorlalix.entity.RelationEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.lorlalix.utils.StringUtils;
import com.lorlalix.widget.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click listener for the back button, the comment-count button, the reply footer
 * and the non-GIF image views, telling them apart by tag and view id.
 */
public class HumorContentActivity extends BaseActivity implements
		OnClickListener {
	private TextView mTitle;
	private ImageView mBack;
	private Button mCommentList;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	/**
	 * mReplysCantainer holds the top-comment block and stays hidden unless the loaded post has
	 * comments; mCantainer receives one inflated item per image/text entry and is emptied before
	 * each fill.
	 */
	private LinearLayout mReplysCantainer, mCantainer;
	private TextView mHTitle;
	private TextView mHTime;

	/**
	 * The vote bar (ding, cai, comment, forward) is public; its listeners are attached only in
	 * onPostExecute, so it does nothing before a successful load.
	 */
	public LinearLayout ding_layout;
	public LinearLayout cai_layout;
	public LinearLayout comment_layout;
	public LinearLayout forward_layout;
	public ImageView ding_img;
	public ImageView cai_img;
	public ImageView comment_img;
	public ImageView forward_img;
	public TextView dingCount;
	/**
	 * Text views run the up_out animation as feedback when a vote is cast; they sit beside the
	 * real counters and do not hold the count.
	 */
	public TextView dingCount_Add_Amin;
	public TextView caiCount;
	public TextView caiCount_Add_Amin;
	public TextView commentCount;
	public TextView forwardCount;
	/**
	 * Created in regOnDoubleEvent and fed every touch by dispatchTouchEvent, so it must exist
	 * before the first touch arrives.
	 */
	private GestureDetector gd;

	LinearLayout mRelationCantainer;
	ListView mRelationListView;

	RelativeLayout mReplyContetn;
	LinearLayout mHumorCantainer;
	LinearLayout mHumorContentInfo;
	ImageView mButtonReply;
	/**
	 * Loaded post; null until HumorTask succeeds, then read by onClick to map an image view's tag
	 * back to its image path.
	 */
	HumorMessageEntity mHumor = null;
	/**
	 * Post id taken from the launching intent; used to request content, retry, and open comment
	 * screens.
	 */
	int mHumorID = 0;
	/**
	 * Comment count from the loaded post; when 0, the comment button and the left swipe show the
	 * reply prompt instead of the comment list.
	 */
	int replyCount = 0;

	/**
	 * Operation popup for the post (dig, collect, comment, copy, share), rebuilt by each
	 * initPopupWindow call.
	 */
	private PopupWindow popupWindow;
	/**
	 * Popup for a single top comment; recreated on every tap so its listeners hold the tapped
	 * comment.
	 */
	PopupWindow popupWindow2;
	public ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
	/**
	 * Read from the "is_notice" extra; when it equals "1", leaving this screen starts MainActivity
	 * before finishing.
	 */
	String is_notice = "0";
	/**
	 * Target display width in pixels for images; 480 is only the value before onCreate recomputes
	 * it from the screen.
	 */
	protected int imgWidth=480;

	View view;
	/**
	 * Local record of post votes: getVote returns 0 for none, 1 for ding and any other value for
	 * cai.
	 */
	DAOPostVote daoPostVote;
	/**
	 * Summary of the loaded post built in onPostExecute, shared by the vote, comment-list and
	 * share handlers.
	 */
	HumorEntity humorEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_humorcontent);
		daoPostVote = new DAOPostVote();
		// Screen width minus 40dp. For example, a 1080 px wide screen at density 3 gives 1080 -
		// 120 = 960 px for images.
		imgWidth = getWindowManager().getDefaultDisplay().getWidth()-CommonUtil.dip2px(this, 40);

		// Registers this activity with the jump controller; onDestroy pops it again.
		ActivityJumpControl.getInstance(this).pushActivity(this);
		// Only the id of the serialized HumorEntity is kept; the rest of the post is fetched anew.
		mHumorID = ((HumorEntity) getIntent().getSerializableExtra("humor"))
				.getHumorId();
		is_notice = this.getIntent().getExtras().getString("is_notice");

		// The views must be bound before the task starts, because onPreExecute immediately shows
		// listLoading.
		initControl();
		// A bare entity carrying only the id is handed to HumorTask as the request.
		HumorMessageEntity humor = new HumorMessageEntity();
		humor.setHumorid(mHumorID);
		new HumorTask().execute(humor);
		// The detector is set up after the task starts; touches arrive only after onCreate
		// returns, so gd is ready in time.
		regOnDoubleEvent();
	}

	/**
	 * Thresholds for the fling test: distance in pixels between the down and up events, and
	 * velocity in pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 200;
	private static final int FLING_MIN_VELOCITY = 100;

	/**
	 * Installs the swipe handling. A leftward fling opens comments or the reply prompt, and a
	 * rightward fling leaves the screen like the back button.
	 */
	private void regOnDoubleEvent() {
		gd = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float v1, float v2) {
						// Leftward fling: down x minus up x must exceed 200 px, and horizontal
						// speed must beat both vertical speed and 100 px/s. For example, 600 to
						// 300 at 800 px/s qualifies; a 150 px move does not.
						if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
								&& Math.abs(v1) > Math.abs(v2)
								&& Math.abs(v1) > FLING_MIN_VELOCITY) {
							// With comments present the full list opens; otherwise
							// showCommentDialog invites the first reply.
							if (replyCount > 0)
								ActivityJumpControl.getInstance(
										HumorContentActivity.this)
										.gotoCommentList(mHumorID);
							else
								showCommentDialog();
						} else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE
								&& Math.abs(v1) > Math.abs(v2)
								&& Math.abs(v1) > FLING_MIN_VELOCITY) {
							// When opened with is_notice "1", MainActivity is started so leaving
							// does not end on an empty back stack.
							if ("1".equals(is_notice)) {
								Intent back = new Intent(
										HumorContentActivity.this,
										MainActivity.class);
								startActivity(back);
							}
							HumorContentActivity.this.finish();
						}
						// The fling is always reported as consumed, whatever branch ran.
						return true;
					}
				});
	}

	/**
	 * Every touch passes through the gesture detector first, then normal dispatch, so swipes are
	 * seen even over child views that consume touches.
	 */
	public boolean dispatchTouchEvent(MotionEvent me) {
		gd.onTouchEvent(me);
		// The detector's own return value is ignored; the normal dispatch decides whether the
		// event was handled.
		return super.dispatchTouchEvent(me);
	}

	/**
	 * Binds all fixed views of ui_humorcontent and sets the static title text; data-dependent
	 * state is filled later by onPostExecute.
	 */
	private void initControl() {
		mTitle = (TextView) findViewById(R.id.details_textview_title);
		mTitle.setText("笑话内容");
		mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);

		mCommentList = (Button) findViewById(R.id.details_imageview_gocommentlist);
		// The comment-count button is shown now, but its count and click listener are set only
		// after a successful load.
		mCommentList.setVisibility(View.VISIBLE);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mReplysCantainer = (LinearLayout) findViewById(R.id.humor_content_reply);
		mHTitle = (TextView) findViewById(R.id.humor_title);
		mHTime = (TextView) findViewById(R.id.humor_time);
		mCantainer = (LinearLayout) findViewById(R.id.image_layout);
		mHumorCantainer = (LinearLayout) findViewById(R.id.humor_caitaner);
		mReplyContetn = (RelativeLayout) findViewById(R.id.humor_content_footer);
		// The reply footer uses this activity's onClick; its humor_content_footer case opens the
		// comment editor.
		mReplyContetn.setOnClickListener(this);
		mRelationCantainer = (LinearLayout) findViewById(R.id.humor_content_relation);
		mRelationListView = (ListView) findViewById(R.id.relationList);
		mButtonReply = (ImageView) findViewById(R.id.tweet_detail_footbar_editebox);
		mHumorContentInfo = (LinearLayout) findViewById(R.id.humor_content_info);

		ding_layout = (LinearLayout) findViewById(R.id.ding_layout);
		cai_layout = (LinearLayout) findViewById(R.id.cai_layout);
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		forward_layout = (LinearLayout) findViewById(R.id.forward_layout);

		ding_img = (ImageView) findViewById(R.id.ding_img);
		cai_img = (ImageView) findViewById(R.id.cai_img);
		comment_img = (ImageView) findViewById(R.id.comment_img);
		forward_img = (ImageView) findViewById(R.id.forward_img);

		dingCount = (TextView) findViewById(R.id.dingCount);
		dingCount_Add_Amin = (TextView) findViewById(R.id.dingCount_Add_Amin);
		caiCount = (TextView) findViewById(R.id.caiCount);
		caiCount_Add_Amin = (TextView) findViewById(R.id.caiCount_Add_Amin);
		commentCount = (TextView) findViewById(R.id.commentCount);
		forwardCount = (TextView) findViewById(R.id.forwardCount);
	}

	/**
	 * 按键事件监听
	 */
	@Override
	public void onClick(View v) {
		// Only image views built in onPostExecute carry a tag, namely an Integer index into
		// mHumor's image-and-text list; other views have none and skip this block.
		Object tagObject = v.getTag();
		if (tagObject != null) {
			int tag = (Integer) v.getTag();
			String path = mHumor.getImgAndTxtList().get(tag).getImg();
			// A path ending in "_play.jpg" or ".gif" and any other path both open ScaleActivity
			// with the same "path" and "humorid" extras.
			if (path.endsWith("_play.jpg") || path.endsWith(".gif")) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ScaleActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("humorid", mHumorID);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ScaleActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("humorid", mHumorID);
				startActivity(intent);
			}
		}
		// Handles the fixed buttons by id; a tagged image view falls through to default after the
		// block above.
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			// Back button: same is_notice rule as the right swipe, then finish.
			if ("1".equals(is_notice)) {
				Intent back = new Intent(HumorContentActivity.this,
						MainActivity.class);
				startActivity(back);
			}
			this.finish();
			break;
		case R.id.details_imageview_gocommentlist:
			// Reads the id again from the intent extra rather than mHumorID; with zero comments
			// the reply prompt is shown instead.
			if (replyCount > 0)
				ActivityJumpControl.getInstance(this).gotoCommentList(
						((HumorEntity) this.getIntent().getSerializableExtra(
								"humor")).getHumorId());
			else
				showCommentDialog();
			break;
		// Reply footer: opens the comment editor for the post.
		case R.id.humor_content_footer:
			ActivityJumpControl.getInstance(HumorContentActivity.this)
					.gotoComment(
							((HumorEntity) this.getIntent().getSerializableExtra(
					                "humor")).getHumorId());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the jump controller before the framework tears the activity down,
		// matching the push in onCreate.
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
		System.gc();
	}

	/**
	 * Shows a prompt when the post has no comments yet: the negative button only closes it, and
	 * the positive button opens the comment editor for mHumorID.
	 */
	private void showCommentDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.friendTitle)
				.setMessage("立刻回复，占领一楼")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("回复",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ActivityJumpControl.getInstance(
										HumorContentActivity.this).gotoComment(
										mHumorID);
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Forces a ListView to the height of all its rows, so it shows every row at full size instead
	 * of scrolling by itself.
	 */
	public void setListViewHeightBasedOnChildren1(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter there is nothing to measure and the height is left unchanged.
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Each row is built with a null convertView and measured unconstrained, so every row is
		// newly inflated just for measuring.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The total is the row heights plus one divider per row. For example, three 120 px rows
		// with a 2 px divider give 360 + 6 = 366 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount()));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Builds the post operation popup: dig with a local duplicate check, collect/uncollect through
	 * LocalCollect, comment, copy to the clipboard, and share. It only configures popupWindow;
	 * showing it is left to the caller.
	 */
	private void initPopupWindow(final HumorEntity humor) {
		// PopupWindow浮动下拉框布局
		View popView = (View) this.getLayoutInflater().inflate(
				R.layout.pop_window_listoperate, null, false);
		// The last argument makes the popup focusable, so it takes key and touch focus while open.
		popupWindow = new PopupWindow(popView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout mDig = (LinearLayout) popView
				.findViewById(R.id.dighumor);
		final TextView dignum = (TextView) popView
				.findViewById(R.id.dignum);
		final TextView dignumadd = (TextView) popView
				.findViewById(R.id.dignumadd);
		// Starts from the entity's dig count; a successful dig adds one on screen without
		// reloading.
		dignum.setText(String.valueOf(humor.getDigCounts()));
		final HumorEntity humoritem = humor;
		LinearLayout mCollect = (LinearLayout) popView
				.findViewById(R.id.collecthumor);
		LinearLayout mComment = (LinearLayout) popView
				.findViewById(R.id.commenthumor);
		LinearLayout mCopy = (LinearLayout) popView
				.findViewById(R.id.copyhumor);
		LinearLayout mShare = (LinearLayout) popView
				.findViewById(R.id.sharehumor);
		TextView dcollectshow = (TextView) popView
				.findViewById(R.id.collect_show);
		mDig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh DAOPostVote is asked; a value of 0 means this post has not been voted on
				// locally.
				if (new DAOPostVote().getVote(humoritem.getHumorId()) == 0) {
					Animation animation = AnimationUtils.loadAnimation(
							HumorContentActivity.this, R.anim.up_out);
					dignumadd.startAnimation(animation);
					// Increments by parsing the displayed text. For example, "12" becomes 13, so
					// the label must hold a plain integer.
					dignum.setText(String.valueOf(Integer.valueOf((String) dignum
							.getText()) + 1));
					// The network call runs on a plain thread, and only a 0/1 code goes back
					// through mDigHandler.
					new Thread() {
						public void run() {
							HumorBusiness activitys = new HumorBusiness(
									HumorContentActivity.this);
							ResultWithMessage message = activitys
									.getHumorDig(humoritem.getHumorId(), 1);
							if (message.getResult()) {
								mDigHandler.sendEmptyMessage(0);
							} else {
								mDigHandler.sendEmptyMessage(1);
							}
							// Thread.run with no Runnable target does nothing, so this call adds
							// no work.
							super.run();
						}
					}.start();
				} else {
					// Shown when a local vote already exists; no network call is made.
					new AlertDialog.Builder(HumorContentActivity.this)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage("您已经顶过该帖")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});
		// The collect list is loaded through the factory's instantiateInner so the label shows
		// whether this post is already collected.
		LocalCollect object = new LocalCollect();
		LocalObjectFactory factory = LocalObjectFactory.getInstance(
				HumorContentActivity.this, object);
		factory.instantiateInner();
		if (object.haveItem(humoritem)) {
			dcollectshow.setText("取消收藏");
		} else {
			dcollectshow.setText("收藏");
		}
		mCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The collect list is reloaded at click time, so the toggle acts on the current
				// stored state rather than on the state when the popup was built.
				LocalCollect object = new LocalCollect();
				LocalObjectFactory factory = LocalObjectFactory.getInstance(
						HumorContentActivity.this, object);
				factory.instantiateInner();
				if (!object.haveItem(humoritem)) {
					// The list is stored and the toast shown only when addItem reports success;
					// otherwise nothing visible happens.
					if (object.addItem(humoritem)) {
						factory.storeObject();
						Toast.makeText(HumorContentActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Removing persists at once through storeObject, mirroring the add branch.
					object.deleteItem(humoritem);
					factory.storeObject();
					Toast.makeText(HumorContentActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		mComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityJumpControl.getInstance(HumorContentActivity.this)
						.gotoComment(humoritem.getHumorId());
				popupWindow.dismiss();
			}
		});

		mCopy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the android.text ClipboardManager, whose setText puts plain text on the
				// clipboard.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
				String copyText = humoritem.getTitles();
				if (humoritem.getSummary() != null
						&& !humoritem.getSummary().equals(""))
					copyText = copyText + "   " + humoritem.getSummary();
				if (humoritem.getImages().getIamgeList().size() > 0)
					copyText = copyText
							+ "   "
							+ humoritem.getImages().getIamgeList().get(0)
									.getPicture();
				clipboard.setText(copyText);
				Toast.makeText(HumorContentActivity.this, "已复制内容",
						Toast.LENGTH_SHORT).show();
				popupWindow.dismiss();
			}
		});

		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the share dialog with the post id, title and summary; the last argument is
				// passed as an empty string.
				ShareDialog share = new ShareDialog(HumorContentActivity.this,
						R.style.myDialogTheme, 0, humoritem.getHumorId(),
						humoritem.getTitles(), humoritem.getSummary(), "");
				share.show();
				popupWindow.dismiss();
			}
		});

		// 控制popuWindow消失
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.profile_left_drawer_title_btn_normal));
		// A background drawable is set together with outside-touchable and focusable, so touching
		// outside the popup dismisses it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * 评论 回复
	 * 
	 * @param comment
	 */
	private void initPopupWindow2(CommentEntity comment) {
		// PopupWindow浮动下拉框布局
		View popView = (View) this.getLayoutInflater().inflate(
				R.layout.pop_window_fire, null, false);
		// Focusable popup sized to its content; a new instance replaces any previous one.
		popupWindow2 = new PopupWindow(popView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout mFire = (LinearLayout) popView
				.findViewById(R.id.firehumor);
		LinearLayout mComment = (LinearLayout) popView
				.findViewById(R.id.commenthumor);
		final TextView mFireAdd = (TextView) popView.findViewById(R.id.fireadd);
		final CommentEntity mCommentEntity = comment;
		mFire.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The comment's pID is the key for the local vote record; 0 means not yet voted.
				if (new DAOCommentVote().getVote(mCommentEntity.getpID()) == 0) {
					// The vote is stored locally before the request is sent, so a second tap is
					// refused even if the request fails.
					new DAOCommentVote().add(mCommentEntity.getpID(), 1);
					Animation animation = AnimationUtils.loadAnimation(
							HumorContentActivity.this, R.anim.up_out);
					mFireAdd.startAnimation(animation);

					// The server call runs on a plain thread and reports a 0/1 code to
					// mFireHandler.
					new Thread() {
						public void run() {
							HumorBusiness activitys = new HumorBusiness(
									HumorContentActivity.this);
							ResultWithMessage message = activitys
									.getHumorFire(mCommentEntity.getpID());
							if (message.getResult()) {
								mFireHandler.sendEmptyMessage(0);
							} else {
								mFireHandler.sendEmptyMessage(1);
							}
							super.run();
						}
					}.start();
				} else {
					// Already voted on this comment: an info dialog, and no request.
					new AlertDialog.Builder(HumorContentActivity.this)
							.setTitle("提示")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("您已经点亮过该帖")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		});
		mComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens a reply that refers to this comment, using the post id from the intent
				// extra and the comment's pID.
				ActivityJumpControl.getInstance(HumorContentActivity.this)
						.gotoReferComment(
								((HumorEntity) HumorContentActivity.this
										.getIntent().getSerializableExtra(
												"humor")).getHumorId(),
								mCommentEntity.getpID());
				popupWindow2.dismiss();
			}
		});
		// 控制popuWindow消失
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.profile_left_drawer_title_btn_normal));
		popupWindow2.setOutsideTouchable(true);
		popupWindow2.setFocusable(true);
	}

	/**
	 * 加载笑话详情
	 */
	public class HumorTask extends
			AsyncTask<HumorMessageEntity, String, HumorMessageEntity> {
		/**
		 * Shows the loading panel on the UI thread before the fetch begins.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			listLoading.setVisibility(View.VISIBLE);
		}

		/**
		 * Runs on a background thread and touches no views.
		 */
		protected HumorMessageEntity doInBackground(
				HumorMessageEntity... humorTag) {
			HumorBusiness joke = new HumorBusiness(HumorContentActivity.this);
			// This local variable hides the field of the same name; the field is assigned only in
			// onPostExecute on the UI thread.
			HumorMessageEntity mHumor = humorTag[0];
			ResultWithMessage message = joke.getHumorContent(mHumor);
			// When getHumorContent reports failure, null is returned, and onPostExecute takes that
			// as the signal to show the retry panel.
			if (!message.getResult()) {
				mHumor = null;
			}
			return mHumor;
		}

		/**
		 * On the UI thread: on success, fills the whole page from result and returns early; on
		 * null, shows the load-failure panel with a retry listener.
		 */
		protected void onPostExecute(final HumorMessageEntity result) {
			super.onPostExecute(result);

			if (result != null) {
				mHumor = result;
				// A compact HumorEntity is copied from the result for the vote bar, share dialog
				// and comment navigation.
				humorEntity = new HumorEntity();
				humorEntity.setHumorId(result.getHumorid());
				humorEntity.setTitles(result.getTitle());
				humorEntity.setDigCounts(result.getDignum());
				humorEntity.caiCount = result.getStepnum();
				humorEntity.setShowTime(result.getPublishtime());
				humorEntity.commentNum = result.getRcount();
				// replyCount is set here, so before a load completes it stays 0 and the swipe and
				// button show the reply prompt.
				replyCount = humorEntity.commentNum;
				// Only the first image/text entry feeds the summary entity: a non-empty image
				// becomes its single picture and non-empty text its summary.
				if (result.getImgAndTxtList().size() > 0) {
					ImgAndTxtEntity it = result.getImgAndTxtList().get(0);
					if (it.getImg() != null && !it.getImg().equals("")) {
						ImageItem image = new ImageItem();
						image.setPicture(it.getImg());
						image.setTitle("");
						humorEntity.getImages().getIamgeList().add(image);
					}
					if (it.getTxt() != null && !it.getTxt().equals("")) {
						humorEntity.setSummary(it.getTxt());
					}
				}
				mHTitle.setText(humorEntity.getTitles());
				mHTitle.setTextSize(StringUtils
						.getTitleWordSize(HumorContentActivity.this));
				// The publish time is shown as a relative difference produced by
				// DateTimeUtils.getDateDiff.
				mHTime.setText(DateTimeUtils.getDateDiff(result
						.getPublishtime()));
				// The comment count is shown on the button as text, and the button's clicks start
				// going to this activity's onClick now.
				mCommentList.setText(humorEntity.commentNum + "");
				mCommentList.setOnClickListener(HumorContentActivity.this);

				// 设置操作按钮，点赞点踩评论和分享
				commentCount.setText(String.valueOf(humorEntity
						.getCommentNum()));
				// The local vote decides the bar's state: 1 marks ding, any other non-zero value
				// marks cai, and 0 leaves both buttons active.
				int isvote = daoPostVote.getVote(humorEntity.getHumorId());
				if (isvote != 0) {
					// When a vote exists, no click listeners are attached, so the bar cannot vote
					// again on this load.
					if (isvote == 1) {
						// biaoji xiang shang
						ding_img.setImageDrawable(getResources().getDrawable(
								R.drawable.ding_has_clicked));
						// The server count plus one is shown for the recorded vote. For example,
						// 41 digs display as 42.
						dingCount.setText(String.valueOf(humorEntity
								.getDigCounts() + 1));
						dingCount.setTextColor(getResources().getColor(
								R.color.content_item_btn_text_color_clicked));
					} else {
						// biaoji xiang xia
						cai_img.setImageDrawable(getResources().getDrawable(
								R.drawable.cai_has_clicked));
						caiCount.setText(String.valueOf(humorEntity
								.caiCount + 1));
						caiCount.setTextColor(getResources().getColor(
								R.color.content_item_btn_text_color_clicked));
					}
				} else {
					// No local vote: both counters show the raw server counts in the not-clicked
					// colour, and both get one-shot listeners.
					dingCount.setText(String.valueOf(humorEntity
							.getDigCounts()));
					dingCount
							.setTextColor(getResources()
									.getColor(
											R.color.content_item_btn_text_color_not_clicked));
					ding_img.setImageDrawable(getResources().getDrawable(
							R.drawable.ding_not_clicked));
					// Ding: clears both listeners first so only one vote per page load, records it
					// locally, updates the label to count plus one, and then notifies the server.
					ding_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ding_layout.setOnClickListener(null);
							cai_layout.setOnClickListener(null);
							// The local record (value 1 for ding) is written before the request,
							// so a reopened page shows the voted state even if the request fails.
							daoPostVote.add(humorEntity.getHumorId(), 1l);
							Animation animation = AnimationUtils.loadAnimation(
									HumorContentActivity.this,
									R.anim.up_out);
							dingCount_Add_Amin.startAnimation(animation);
							dingCount
									.setText(String.valueOf(humorEntity
											.getDigCounts() + 1));
							dingCount
									.setTextColor(getResources()
											.getColor(
													R.color.content_item_btn_text_color_clicked));
							ding_img.setImageDrawable(getResources()
									.getDrawable(R.drawable.ding_has_clicked));
							// Sends the dig with flag 1; the result is not checked.
							new Thread() {
								public void run() {
									HumorBusiness activitys = new HumorBusiness(
											HumorContentActivity.this);
									activitys.getHumorDig(
											humorEntity.getHumorId(), 1);
									super.run();
								}
							}.start();
						}
					});
					caiCount.setText(String.valueOf(humorEntity.caiCount));
					caiCount
							.setTextColor(getResources()
									.getColor(
											R.color.content_item_btn_text_color_not_clicked));
					cai_img.setImageDrawable(getResources().getDrawable(
							R.drawable.cai_not_clicked));
					// Cai works like ding, but stores 2 locally and sends flag 0 to the server.
					cai_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ding_layout.setOnClickListener(null);
							cai_layout.setOnClickListener(null);
							daoPostVote.add(humorEntity.getHumorId(), 2l);
							Animation animation = AnimationUtils.loadAnimation(
									HumorContentActivity.this,
									R.anim.up_out);
							caiCount_Add_Amin.startAnimation(animation);
							caiCount
									.setText(String.valueOf(humorEntity
											.caiCount + 1));
							caiCount
									.setTextColor(getResources()
											.getColor(
													R.color.content_item_btn_text_color_clicked));
							cai_img.setImageDrawable(getResources()
									.getDrawable(R.drawable.cai_has_clicked));
							new Thread() {
								public void run() {
									HumorBusiness activitys = new HumorBusiness(
											HumorContentActivity.this);
									activitys.getHumorDig(
											humorEntity.getHumorId(), 0);
									super.run();
								}
							}.start();
						}
					});
				}

				// The comment button always opens the comment list, even when the count is 0.
				comment_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityJumpControl
								.getInstance(HumorContentActivity.this)
								.gotoCommentList(humorEntity.getHumorId());
					}
				});

				// Opens ShareToDialog pinned to the screen bottom (x 0, y at device height) and
				// replaces its content with the pop_window_more_action layout.
				forward_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = new ShareToDialog(
								HumorContentActivity.this, humorEntity);
						Window window = dialog.getWindow();
						WindowManager.LayoutParams params = new WindowManager.LayoutParams();
						int[] deviceSize = CommonUtil
								.getDeviceWH(HumorContentActivity.this);
						params.x = 0;// 设置x坐标
						params.y = deviceSize[1];// 设置y坐标
						window.setAttributes(params);
						LinearLayout layout = (LinearLayout) LayoutInflater
								.from(HumorContentActivity.this).inflate(
										R.layout.pop_window_more_action, null);
						dialog.setContentView(layout);
						// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full-width, content-high.
						dialog.getWindow().setLayout(-1, -2);
						dialog.show();
					}
				});

				List<ImgAndTxtEntity> imgAndTxtList = result
						.getImgAndTxtList();

				// One item view is inflated for each image/text entry, in order.
				final int size = imgAndTxtList.size();
				// The container is emptied first so a retry load does not stack duplicate items.
				mCantainer.removeAllViews();
				// Image preference: the value 2 disables image loading; 1 is the default.
				final int imageisshow = SharedPreferencesUtil.getPref(
						HumorContentActivity.this).getInt("imageisshow", 1);
				View itemView[] = new View[size];

				for (int i = 0; i < size; i++) {

					ImgAndTxtEntity joke = imgAndTxtList.get(i);
					final String urlString = joke.getImg();
					boolean isPlay = false;
					// The suffix test is case-insensitive here. "_play.jpg" or ".gif" selects the
					// GIF layout with tap-to-play; anything else gets the plain image layout.
					if (urlString.toLowerCase().endsWith("_play.jpg")
							|| urlString.toLowerCase().endsWith(".gif")) {
						isPlay = true;
					}

					if (!isPlay) {
						itemView[i] = LayoutInflater.from(
								HumorContentActivity.this).inflate(
								R.layout.item_for_imagelayout, null);

						final ImageView imageView = (ImageView) itemView[i]
								.findViewById(R.id.photomessage_photo);
						final ProgressBar imageProgressBar = (ProgressBar) itemView[i]
								.findViewById(R.id.image_loading_progressbar);
						final Button btn_Download = (Button) itemView[i]
								.findViewById(R.id.btnDownload);

						// The tag is the entry index that onClick uses to look up the image path
						// in mHumor.
						imageView.setTag(i);
						imageView.setClickable(true);
						imageView.setFocusable(true);
						imageView.setOnClickListener(HumorContentActivity.this);

						// Loads the image only when the URL is non-blank and images are not
						// disabled by preference 2.
						if ((urlString != null && !urlString.trim().equals(""))
								&& (imageisshow != 2)) {
							btn_Download
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// The download button saves the image URL through
											// CommonUtil.saveImage and notifies only on success.
											boolean isSuccess = CommonUtil
													.saveImage(
															HumorContentActivity.this,
															urlString);
											if (isSuccess) {
												CommonUtil
														.notify(HumorContentActivity.this,
																"保存图片成功,请在SD卡pengfu目录下查看");
											}
										}
									});
							// displayImage reports progress and size; the download button appears
							// only after a successful load.
							imageLoader.displayImage(urlString, imageView,
									displayImageOptions,
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String imageUri, View view) {
											imageProgressBar
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingFailed(
												String imageUri, View view,
												FailReason failReason) {
											imageProgressBar
													.setVisibility(View.GONE);
										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											// 加载完成后，调整ImageView的高度
											imageProgressBar
													.setVisibility(View.GONE);
											// The view is scaled to keep the aspect ratio at
											// imgWidth. For example, 960 × 600 / 800 = 720 px tall
											// for an 800 × 600 bitmap.
											int realHeight = imgWidth
													* loadedImage.getHeight()
													/ loadedImage.getWidth();
											ImageView cImageView = (ImageView) view;
											cImageView.getLayoutParams().height = realHeight;
											btn_Download
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
											imageProgressBar
													.setVisibility(View.GONE);
										}
									},
									new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(
												String s, View view,
												int current, int total) {
											// Progress is scaled to 0–360. For example, 512 of
											// 1024 bytes gives round(180.0) = 180.
											imageProgressBar
													.setProgress(Math
															.round(360.0f
																	* current
																	/ total));
										}
									});
						} else {
							// Reached when the URL is blank or the preference is 2; taken with the
							// condition, the view is hidden only when the URL is blank.
							if ((urlString == null || urlString.trim().equals(
									""))
									|| (imageisshow != 2)) {
								imageView.setVisibility(View.GONE);
							}
						}
					} else {
						// GIF entries use a layout with a snapshot view, a hidden GifImageView and
						// a ProgressWheel for playback download.
						itemView[i] = LayoutInflater.from(
								HumorContentActivity.this).inflate(
								R.layout.item_for_imagelayout_with_gif, null);
						final ImageView imageView = (ImageView) itemView[i]
								.findViewById(R.id.image_gif_snapshot);
						// The tag is set, but this view gets its own listener below rather than
						// the activity's onClick.
						imageView.setTag(i);
						imageView.setClickable(true);
						imageView.setFocusable(true);

						final ProgressWheel progressWheel = (ProgressWheel) itemView[i]
								.findViewById(R.id.gif_play_progresswheel);
						final GifImageView gifImageView = (GifImageView) itemView[i]
								.findViewById(R.id.gif_play_view);
						final ProgressBar imageProgressBar = (ProgressBar) itemView[i]
								.findViewById(R.id.image_loading_progressbar);
						final Button btn_Download = (Button) itemView[i]
								.findViewById(R.id.btnDownload);

						// Same load condition as for plain images; the snapshot is loaded first,
						// and the animation only on tap.
						if ((urlString != null && !urlString.trim().equals(""))
								&& (imageisshow != 2)) {
							btn_Download
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											boolean isSuccess = CommonUtil
													.saveImage(
															HumorContentActivity.this,
															urlString);
											if (isSuccess) {
												CommonUtil
														.notify(HumorContentActivity.this,
																"保存图片成功,请在SD卡pengfu目录下查看");
											}
										}
									});
							imageLoader
									.displayImage(
											urlString,
											imageView,
											displayImageOptions,
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String imageUri,
														View view) {
													imageProgressBar
															.setVisibility(View.VISIBLE);
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
													imageProgressBar
															.setVisibility(View.GONE);
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														final Bitmap loadedImage) {
													// 加载完成后，调整ImageView的高度
													imageProgressBar
															.setVisibility(View.GONE);
													int realHeight = imgWidth
															* loadedImage
																	.getHeight()
															/ loadedImage
																	.getWidth();
													ImageView cImageView = (ImageView) view;
													cImageView.getLayoutParams().height = realHeight;
													// The progress wheel appears once the snapshot is
													// loaded, marking the item as tappable.
													progressWheel
															.setVisibility(View.VISIBLE);
													btn_Download
															.setVisibility(View.VISIBLE);
												}

												@Override
												public void onLoadingCancelled(
														String arg0, View arg1) {
													imageProgressBar
															.setVisibility(View.GONE);
												}
											},
											new ImageLoadingProgressListener() {
												@Override
												public void onProgressUpdate(
														String s, View view,
														int current, int total) {
													imageProgressBar
															.setProgress(Math
																	.round(360.0f
																			* current
																			/ total));
												}
											});

							// A tap downloads the animated file from
							// CommonUtil.getGifUrl(urlString) and swaps the snapshot for a playing
							// GifDrawable.
							imageView
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											// 检查是否是gif格式图片
											if (urlString.endsWith("_play.jpg")
													|| urlString
															.endsWith(".gif")) {
												// loadImage has no target view; the file is used
												// from the disk cache afterwards, not the decoded
												// bitmap.
												imageLoader
														.loadImage(
																CommonUtil
																		.getGifUrl(urlString),
																null,
																displayImageOptions,
																new ImageLoadingListener() {
																	@Override
																	public void onLoadingStarted(
																			String s,
																			View view) {
																		progressWheel
																				.setProgress(0);
																	}

																	@Override
																	public void onLoadingFailed(
																			String s,
																			View view,
																			FailReason failReason) {
																	}

																	@Override
																	public void onLoadingComplete(
																			String imageUri,
																			View view,
																			Bitmap gifSnapshot) {
																		// The GIF is played from the disk-cache file because
																		// GifDrawable needs the raw file bytes, not the
																		// decoded first-frame bitmap.
																		File file = DiskCacheUtils
																				.findInCache(
																						imageUri,
																						ImageLoader
																								.getInstance()
																								.getDiskCache());
																		// If the file is not in the disk cache, nothing
																		// changes and the snapshot stays visible.
																		if (file != null) {
																			// The GIF view is sized by the same width-to-height
																			// ratio as the snapshot, using the decoded bitmap's
																			// dimensions.
																			int realHeight = imgWidth
																					* gifSnapshot
																							.getHeight()
																					/ gifSnapshot
																							.getWidth();
																			gifImageView
																					.getLayoutParams().height = realHeight;
																			progressWheel
																					.setVisibility(View.GONE);
																			imageView
																					.setVisibility(View.GONE);
																			gifImageView
																					.setVisibility(View.VISIBLE);
																			// The views are already switched before this; on
																			// IOException the trace is printed and the GIF view
																			// stays empty.
																			try {
																				gifImageView
																						.setImageDrawable(new GifDrawable(
																								file));
																			} catch (IOException e) {
																				e.printStackTrace();
																			}
																		}
																	}

																	@Override
																	public void onLoadingCancelled(
																			String s,
																			View view) {
																	}
																},
																new ImageLoadingProgressListener() {
																	@Override
																	public void onProgressUpdate(
																			String imageUri,
																			View view,
																			int current,
																			int total) {
																		// The wheel gets a 0–360 arc and a percentage label
																		// for the same ratio.
																		progressWheel
																				.setProgress(Math
																						.round(360.0f
																								* current
																								/ total));

																		// "##%" multiplies by 100 and rounds to a whole
																		// percent. For example, 0.505 shows as "50%" or
																		// "51%" depending on half-even rounding; 0.5 shows
																		// "50%".
																		DecimalFormat df1 = new DecimalFormat(
																				"##%");

																		String baifenbi = df1
																				.format((float) current
																						/ (float) total);// 四舍五入。
																		progressWheel
																				.setText(baifenbi);
																	}
																});
											}
										}
									});
						} else {
							if ((urlString == null || urlString.trim().equals(
									""))
									|| (imageisshow != 2)) {
								imageView.setVisibility(View.GONE);
							}

						}
					}

					// The item is attached before its caption is filled; the caption view is
					// looked up inside the item.
					mCantainer.addView(itemView[i]);

					TextView titleView = (TextView) itemView[i]
							.findViewById(R.id.photomessage_content);
					titleView.setText("");
					String itemTitle = "";
					// "<br/>" becomes a newline, and one trailing "<br/>" is dropped before
					// replacing. For example, "a<br/>b<br/>" yields "a\nb" and "a<br/>b" yields
					// "a\nb".
					if (!joke.getTxt().endsWith("<br/>"))
						itemTitle = joke.getTxt().replace("<br/>", "\n");
					else {
						int brlastindex = joke.getTxt().lastIndexOf("<br/>");
						itemTitle = joke.getTxt()
								.substring(0, brlastindex)
								.replace("<br/>", "\n");
					}
					// An empty or whitespace-only caption hides the text view so no blank gap
					// remains.
					if (itemTitle != null && !itemTitle.trim().equals("")) {

						titleView
								.setTextSize(StringUtils
										.getWordSize(HumorContentActivity.this));
						titleView.setText(itemTitle);

					} else {
						titleView.setVisibility(View.GONE);
					}
				}

				// The top-comments block is filled only when the list is non-empty; at most the
				// first three comments are shown in fixed slots 1–3.
				if (result.getCommentList().getItems().size() > 0) {
					final LinearLayout god_replies_layout1 = (LinearLayout) HumorContentActivity.this
							.findViewById(R.id.god_replies_layout1);
					final LinearLayout god_replies_layout2 = (LinearLayout) HumorContentActivity.this
							.findViewById(R.id.god_replies_layout2);
					final LinearLayout god_replies_layout3 = (LinearLayout) HumorContentActivity.this
							.findViewById(R.id.god_replies_layout3);
					final TextView repliesNameTv1 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesNameTv1);
					final TextView repliesNameTv2 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesNameTv2);
					final TextView repliesNameTv3 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesNameTv3);
					final TextView repliesTimeTv1 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesTimeTv1);
					final TextView repliesTimeTv2 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesTimeTv2);
					final TextView repliesTimeTv3 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesTimeTv3);
					final TextView repliesContentTv1 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesContentTv1);
					final TextView repliesContentTv2 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesContentTv2);
					final TextView repliesContentTv3 = (TextView) HumorContentActivity.this
							.findViewById(R.id.repliesContentTv3);
					final ImageView comment_replies_pg1 = (ImageView) HumorContentActivity.this
							.findViewById(R.id.comment_replies_pg1);
					final ImageView comment_replies_pg2 = (ImageView) HumorContentActivity.this
							.findViewById(R.id.comment_replies_pg2);
					final ImageView comment_replies_pg3 = (ImageView) HumorContentActivity.this
							.findViewById(R.id.comment_replies_pg3);
					final LinearLayout comment_listitem_refers1 = (LinearLayout) HumorContentActivity.this
							.findViewById(R.id.comment_listitem_refers1);
					final LinearLayout comment_listitem_refers2 = (LinearLayout) HumorContentActivity.this
							.findViewById(R.id.comment_listitem_refers2);
					final LinearLayout comment_listitem_refers3 = (LinearLayout) HumorContentActivity.this
							.findViewById(R.id.comment_listitem_refers3);
					// The same image preference, read again for comment images.
					final int imageisshow2 = SharedPreferencesUtil.getPref(
							HumorContentActivity.this).getInt("imageisshow", 1);
					int commentLong = result.getCommentList().getItems().size();
					final LayoutInflater mInflater = LayoutInflater
							.from(HumorContentActivity.this);

					// Each index up to 2 fills its own slot; the default case ignores further
					// comments.
					for (int i = 0; i < commentLong; i++) {
						switch (i) {
						case 0:

							// Slot 1: name, time, tap-for-popup, merged content and quoted refers
							// of the first comment.
							final CommentEntity reply = result.getCommentList()
									.getItems().get(0);
							final CommentEntity replycomment = reply;
							if (i == 0) {
								repliesNameTv1.setText(reply.getUsername());
								repliesTimeTv1.setText(reply.getPublishTime());
								// Tapping the slot dismisses any open comment popup, builds one
								// for this comment and anchors it under the name view.
								god_replies_layout1
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (popupWindow2 != null) {
													popupWindow2.dismiss();
													initPopupWindow2(replycomment);
												} else {
													initPopupWindow2(replycomment);
												}
												TextView root = (TextView) HumorContentActivity.this
														.findViewById(R.id.repliesNameTv1);
												// Offsets are in pixels: 100 to the right of the
												// name view and 70 up.
												popupWindow2.showAsDropDown(
														root, 100, -70);
											}

										});
								// Texts from all entries are concatenated, and the last non-empty
								// image wins.
								if (reply.getImgAndTxtList().size() > 0) {
									String mImage = "";
									String mText = "";
									for (int im = 0; im < reply
											.getImgAndTxtList().size(); im++) {
										ImgAndTxtEntity it = reply
												.getImgAndTxtList().get(im);
										// The literal string "null" is treated like a missing
										// value for both image and text.
										if (it.getImg() != null
												&& !it.getImg().equals("")
												&& !"null".equals(it.getImg())) {
											mImage = it.getImg();
										}
										if (it.getTxt() != null
												&& !it.getTxt().equals("")
												&& !"null".equals(it.getTxt())) {
											mText = mText + it.getTxt();
										}
									}
									repliesContentTv1.setText(mText);
									// The comment image loads only when one exists and images are
									// not disabled; otherwise its view is hidden.
									if (!"".equals(mImage)
											&& imageisshow2 != 2) {
										comment_replies_pg1
												.setVisibility(View.VISIBLE);
										imageLoader.displayImage(mImage,
												comment_replies_pg1,
												new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(
															String imageUri,
															View view) {
													}

													@Override
													public void onLoadingFailed(
															String imageUri,
															View view,
															FailReason failReason) {
													}

													@Override
													public void onLoadingComplete(
															String imageUri,
															View view,
															Bitmap loadedImage) {
														// The same aspect-ratio scaling to imgWidth as for
														// post images.
														int realHeight = imgWidth
																* loadedImage
																		.getHeight()
																/ loadedImage
																		.getWidth();
														ImageView cImageView = (ImageView) view;
														cImageView
																.getLayoutParams().height = realHeight;
													}

													@Override
													public void onLoadingCancelled(
															String imageUri,
															View view) {
													}
												});
									} else {
										comment_replies_pg1
												.setVisibility(View.GONE);
									}
								}

								// The refers container is hidden and cleared first, and shown
								// again only if at least one refer is listed.
								comment_listitem_refers1
										.setVisibility(View.GONE);
								comment_listitem_refers1.removeAllViews();
								if (reply.getRefersList().size() > 0) {
									for (ReferEntity refer : reply
											.getRefersList()) {
										// Refers with an empty or null title are skipped. The body
										// shows the text of the first image/text entry of each
										// refer.
										if (!"".equals(refer.getReferTitle())
												&& refer.getReferTitle() != null) {
											View view = mInflater.inflate(
													R.layout.comment_refer,
													null);
											TextView title = ((TextView) view
													.findViewById(R.id.comment_refer_title));
											TextView body = ((TextView) view
													.findViewById(R.id.comment_refer_body));
											title.setText(refer.getReferTitle());
											body.setText(refer
													.getImgAndTxtList().get(0)
													.getTxt());
											comment_listitem_refers1
													.addView(view);
										}
									}
									comment_listitem_refers1
											.setVisibility(View.VISIBLE);
								}
							} else {
								god_replies_layout1.setVisibility(View.GONE);
							}
							break;
						// Slot 2 repeats the slot 1 steps with the second comment and the views
						// numbered 2.
						case 1:

							final CommentEntity reply1 = result
									.getCommentList().getItems().get(1);
							final CommentEntity replycomment1 = reply1;
							if (i == 1) {
								repliesNameTv2.setText(reply1.getUsername());
								repliesTimeTv2
										.setText(reply1.getPublishTime());
								god_replies_layout2
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (popupWindow2 != null) {
													popupWindow2.dismiss();
													initPopupWindow2(replycomment1);
												} else {
													initPopupWindow2(replycomment1);
												}
												TextView root = (TextView) HumorContentActivity.this
														.findViewById(R.id.repliesNameTv2);
												popupWindow2.showAsDropDown(
														root, 100, -70);
											}

										});
								if (reply1.getImgAndTxtList().size() > 0) {
									String mImage = "";
									String mText = "";
									for (int im = 0; im < reply1
											.getImgAndTxtList().size(); im++) {
										ImgAndTxtEntity it = reply1
												.getImgAndTxtList().get(im);
										if (it.getImg() != null
												&& !it.getImg().equals("")
												&& !"null".equals(it.getImg())) {
											mImage = it.getImg();
										}
										if (it.getTxt() != null
												&& !it.getTxt().equals("")
												&& !"null".equals(it.getTxt())) {
											mText = mText + it.getTxt();
										}
									}
									repliesContentTv2.setText(mText);

									if (!"".equals(mImage)
											&& imageisshow2 != 2) {
										comment_replies_pg2
												.setVisibility(View.VISIBLE);
										imageLoader.displayImage(mImage,
												comment_replies_pg2,
												new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(
															String imageUri,
															View view) {
													}

													@Override
													public void onLoadingFailed(
															String imageUri,
															View view,
															FailReason failReason) {
													}

													@Override
													public void onLoadingComplete(
															String imageUri,
															View view,
															Bitmap loadedImage) {
														int realHeight = imgWidth
																* loadedImage
																		.getHeight()
																/ loadedImage
																		.getWidth();
														ImageView cImageView = (ImageView) view;
														cImageView
																.getLayoutParams().height = realHeight;
													}

													@Override
													public void onLoadingCancelled(
															String imageUri,
															View view) {
													}
												});
									} else {
										comment_replies_pg2
												.setVisibility(View.GONE);
									}
								}

								comment_listitem_refers2
										.setVisibility(View.GONE);
								comment_listitem_refers2.removeAllViews();
								if (reply1.getRefersList().size() > 0) {
									for (ReferEntity refer : reply1
											.getRefersList()) {
										if (!"".equals(refer.getReferTitle())
												&& refer.getReferTitle() != null) {
											View view = mInflater.inflate(
													R.layout.comment_refer,
													null);
											TextView title = ((TextView) view
													.findViewById(R.id.comment_refer_title));
											TextView body = ((TextView) view
													.findViewById(R.id.comment_refer_body));
											title.setText(refer.getReferTitle());
											body.setText(refer
													.getImgAndTxtList().get(0)
													.getTxt());
											comment_listitem_refers2
													.addView(view);
										}
									}
									comment_listitem_refers2
											.setVisibility(View.VISIBLE);
								}
							} else {
								god_replies_layout2.setVisibility(View.GONE);
							}
							break;
						// Slot 3 repeats the same steps with the third comment and the views
						// numbered 3.
						case 2:

							final CommentEntity reply2 = result
									.getCommentList().getItems().get(2);
							final CommentEntity replycomment2 = reply2;
							if (i == 2) {
								repliesNameTv3.setText(reply2.getUsername());
								repliesTimeTv3
										.setText(reply2.getPublishTime());
								god_replies_layout3
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (popupWindow2 != null) {
													popupWindow2.dismiss();
													initPopupWindow2(replycomment2);
												} else {
													initPopupWindow2(replycomment2);
												}
												TextView root = (TextView) HumorContentActivity.this
														.findViewById(R.id.repliesNameTv3);
												popupWindow2.showAsDropDown(
														root, 100, -70);
											}

										});
								if (reply2.getImgAndTxtList().size() > 0) {
									String mImage = "";
									String mText = "";
									for (int im = 0; im < reply2
											.getImgAndTxtList().size(); im++) {
										ImgAndTxtEntity it = reply2
												.getImgAndTxtList().get(im);
										if (it.getImg() != null
												&& !it.getImg().equals("")
												&& !"null".equals(it.getImg())) {
											mImage = it.getImg();
										}
										if (it.getTxt() != null
												&& !it.getTxt().equals("")
												&& !"null".equals(it.getTxt())) {
											mText = mText + it.getTxt();
										}
									}
									repliesContentTv3.setText(mText);

									if (!"".equals(mImage)
											&& imageisshow2 != 2) {
										comment_replies_pg3
												.setVisibility(View.VISIBLE);
										imageLoader.displayImage(mImage,
												comment_replies_pg3,
												new ImageLoadingListener() {

													@Override
													public void onLoadingStarted(
															String imageUri,
															View view) {
													}

													@Override
													public void onLoadingFailed(
															String imageUri,
															View view,
															FailReason failReason) {
													}

													@Override
													public void onLoadingComplete(
															String imageUri,
															View view,
															Bitmap loadedImage) {
														int realHeight = imgWidth
																* loadedImage
																		.getHeight()
																/ loadedImage
																		.getWidth();
														ImageView cImageView = (ImageView) view;
														cImageView
																.getLayoutParams().height = realHeight;
													}

													@Override
													public void onLoadingCancelled(
															String imageUri,
															View view) {
													}
												});
									} else {
										comment_replies_pg3
												.setVisibility(View.GONE);
									}
								}

								comment_listitem_refers3
										.setVisibility(View.GONE);
								comment_listitem_refers3.removeAllViews();
								if (reply2.getRefersList().size() > 0) {
									for (ReferEntity refer : reply2
											.getRefersList()) {
										if (!"".equals(refer.getReferTitle())
												&& refer.getReferTitle() != null) {
											View view = mInflater.inflate(
													R.layout.comment_refer,
													null);
											TextView title = ((TextView) view
													.findViewById(R.id.comment_refer_title));
											TextView body = ((TextView) view
													.findViewById(R.id.comment_refer_body));
											title.setText(refer.getReferTitle());
											body.setText(refer
													.getImgAndTxtList().get(0)
													.getTxt());
											comment_listitem_refers3
													.addView(view);
										}
									}
									comment_listitem_refers3
											.setVisibility(View.VISIBLE);
								}
							} else {
								god_replies_layout3.setVisibility(View.GONE);
							}
							break;

						default:
							break;
						}
					}
					// Slot visibility follows the count: 1 shows slot 1, 2 shows slots 1–2, and 3
					// or more show all three.
					switch (result.getCommentList().getItems().size()) {
					case 1:
						god_replies_layout1.setVisibility(View.VISIBLE);
						god_replies_layout2.setVisibility(View.GONE);
						god_replies_layout3.setVisibility(View.GONE);
						break;
					case 2:
						god_replies_layout1.setVisibility(View.VISIBLE);
						god_replies_layout2.setVisibility(View.VISIBLE);
						god_replies_layout3.setVisibility(View.GONE);
						break;
					case 3:
						god_replies_layout1.setVisibility(View.VISIBLE);
						god_replies_layout2.setVisibility(View.VISIBLE);
						god_replies_layout3.setVisibility(View.VISIBLE);
						break;
					default:
						god_replies_layout1.setVisibility(View.VISIBLE);
						god_replies_layout2.setVisibility(View.VISIBLE);
						god_replies_layout3.setVisibility(View.VISIBLE);
						break;
					}
					// The whole block is revealed only after its slots are filled.
					mReplysCantainer.setVisibility(View.VISIBLE);
				}

				// Related posts fill a ListView, sized to its rows right after the adapter is set,
				// because the height measurement needs the adapter.
				if (result.getRelations().size() > 0) {
					final HumorRelationAdapter mAdapter = new HumorRelationAdapter(
							HumorContentActivity.this, result.getRelations());
					mRelationListView.setAdapter(mAdapter);
					mRelationCantainer.setVisibility(View.VISIBLE);
					setListViewHeightBasedOnChildren1(mRelationListView);
					mRelationListView
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long id) {
									// A related row opens a new content screen from a HumorEntity
									// carrying only title and id, which is all onCreate reads.
									RelationEntity item = (RelationEntity) mAdapter
											.getItem(position);
									HumorEntity humor = new HumorEntity();
									humor.setTitles(item.getHumorTitle());
									humor.setHumorId(item.getHumorID());
									ActivityJumpControl.getInstance(
											HumorContentActivity.this)
											.gotoHumorContent(humor);
								}
							});
				}
				// Success: the content and reply footer are revealed and both status panels
				// hidden; the return skips the failure handling below.
				mReplyContetn.setVisibility(View.VISIBLE);
				mHumorCantainer.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				return;
			}
			// Failure: the loading panel gives way to the retry panel.
			listLoading.setVisibility(View.GONE);
			loadFaillayout.setVisibility(View.VISIBLE);
			loadFaillayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					HumorMessageEntity humor = new HumorMessageEntity();
					humor.setHumorid(mHumorID);
					// A new HumorTask is created for each retry, since an AsyncTask instance can
					// run only once.
					new HumorTask().execute(humor);
				}
			});
		}
	}

	/**
	 * Receives the dig thread's code (0 success, 1 failure). Created with the activity, so it
	 * handles messages on the UI thread's looper; neither code changes the UI.
	 */
	private Handler mDigHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

			}

		}
	};
	/**
	 * Receives the fire thread's 0/1 code on the UI thread; like mDigHandler, it takes no action
	 * for either code.
	 */
	private Handler mFireHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

			}

		}
	};
}
