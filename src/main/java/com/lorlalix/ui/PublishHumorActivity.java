/*
 * Provides the screen for writing and sending a joke: the title and body are trimmed and
 * URL-encoded as UTF-8, then checked before an upload. Guests may send text only, under 300
 * characters. Signed-in users get the picture toolbar and may send up to 2000 characters with
 * three bitmaps. A PostTask sends the joke off the UI thread and reports the outcome in a dialog,
 * which closes the screen on success. onCreate and onDestroy push and pop this activity on the
 * shared ActivityJumpControl stack, and onActivityResult hands picked images to the toolbar.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.assistant.InputToolBar;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.entity.PostHumorEntity;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.act.dialog.AlertProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PublishHumorActivity extends BaseActivity implements
		View.OnClickListener {
	private View mInputToolBar = null;
	private InputToolBar mToolBar = null;

	private Button mPost = null;

	private TextView mTitle;
	private EditText mTitileEditText;
	private EditText mContentEditText;

	private ImageView mBack;
	User mUser = new User();

	/**
	 * True only when initControl found a stored user; it picks which validation branch and size
	 * limit onClick uses.
	 */
	private boolean isLogin;

	/**
	 * Built with this activity as its context at field-initialisation time; PostTask shows it
	 * before the upload and dismisses it afterwards.
	 */
	AlertProgressDialog progress = new AlertProgressDialog(this);
	/** Set in onDestroy: a post that answers after it shows nothing, as the window is gone. */
	private boolean destroyed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_publish_humor);
		ActivityJumpControl bj = ActivityJumpControl.getInstance(this);
		bj.pushActivity(this);
		mInputToolBar = this.findViewById(R.id.input_tool_bar_post);
		mToolBar = new InputToolBar(this, mInputToolBar, 3);
		initControl();

	}

	private void initControl() {
		mTitle = (TextView) findViewById(R.id.details_textview_title);
		mTitle.setText("发笑话");
		mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		mPost = (Button) findViewById(R.id.details_imageview_post);
		mPost.setOnClickListener(this);
		mTitileEditText = (EditText) findViewById(R.id.fatie_title);
		mContentEditText = (EditText) findViewById(R.id.fatie_neirong);

		// A non-null user unhides the picture toolbar; without one the toolbar keeps its layout
		// visibility and the hint tells the guest that pictures need a login.
		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mInputToolBar.setVisibility(View.VISIBLE);
			isLogin = true;
		} else {
			mContentEditText.setHint("登录后可以发图片");
		}
	}

	@Override
	public void onClick(View v) {
		// Both values start empty, so if encoding throws, the checks below treat the fields as
		// blank.
		String posttitle = "";
		String postmsg = "";
	
		try {
			posttitle = URLEncoder.encode(mTitileEditText.getText().toString()
					.trim(), "utf-8");
			postmsg = URLEncoder.encode(mContentEditText.getText().toString()
					.trim(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			// "".endsWith(x) is true only when x is empty, so this asks whether either field holds
			// text; an encoded empty string stays empty, so the test matches the raw input.
			if (!"".endsWith(posttitle) || !"".equals(postmsg)) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.friendTitle)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("您的笑话尚未发布，是否取消？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										mTitileEditText.setText("");
										mContentEditText.setText("");
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else {
				finish();
			}
			break;
		case R.id.details_imageview_post:
			// Guests and signed-in users share the same checks in the same order: both fields
			// empty, then body empty, then length. An empty title with a body passes.
			if (!isLogin) {
				if ("".endsWith(posttitle) && "".equals(postmsg)) {
					showMyDialog("友情提示", "请输入完整的帖子信息");
					break;
				}
				else if ("".equals(postmsg)) {
					showMyDialog("友情提示", "内容不能为空");
					break;
				}
				else if(mContentEditText.getText().toString().trim().length()>=300){
					showMyDialog("友情提示", "对不起，未注册用户只能发300字以内");
					break;
				}
				// The entity carries the encoded strings, so the server receives URL-encoded title
				// and body.
				PostHumorEntity post = new PostHumorEntity();
				post.setTitle(posttitle);
				post.setContent(postmsg);
				PostTask task = new PostTask();
				task.execute(post);
			} else {
				if ("".endsWith(posttitle) && "".equals(postmsg)) {
					showMyDialog("友情提示", "请输入笑话标题");
					break;
				}
				else if ("".equals(postmsg)) {
					showMyDialog("友情提示", "笑话内容不能为空");
					break;
				}
				else if(mContentEditText.getText().toString().trim().length()>=2000){
					showMyDialog("友情提示", "对不起，字数不能超过2000字");
					break;
				}
				PostHumorEntity post = new PostHumorEntity();
				post.setTitle(posttitle);
				post.setContent(postmsg);
				// The three bitmaps come from whatever the toolbar holds at this moment, possibly
				// images picked through onActivityResult.
				post.setBitmap(mToolBar.getPhontoBitmap());
				post.setBitmap1(mToolBar.getPhoto1Bitmap());
				post.setBitmap2(mToolBar.getPhoto2Bitmap());
				PostTask task = new PostTask();
				task.execute(post);
			}
			break;
		default:
			break;
		}
	}

	public class PostTask extends
			AsyncTask<PostHumorEntity, String, ResultWithMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.showProgress();
		}

		@Override
		protected ResultWithMessage doInBackground(PostHumorEntity... params) {
			PostHumorEntity humor = params[0];
			ResultWithMessage result = null;
			// Runs on the worker thread and borrows the activity as context; a null result is
			// passed on as is and shown as a generic failure.
			HumorBusiness post = new HumorBusiness(PublishHumorActivity.this);
			result = post.getPostHumorResult(humor.getTitle(),
					humor.getContent(), humor.getBitmap(), humor.getBitmap1(),
					humor.getBitmap2());
			if (result == null) {
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultWithMessage result) {
			super.onPostExecute(result);
			// Skipping here also leaves the progress dialog alone, since the window it belongs to
			// is already gone.
			if (destroyed) {
				return;
			}
			progress.dismissProgress();
			if (result != null) {
				// Only the success dialog finishes the activity; on failure the user stays with
				// the text intact to retry.
				if (result.getResult()) {
					new AlertDialog.Builder(PublishHumorActivity.this)
							.setTitle(R.string.friendTitle)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage("发帖成功")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									}).create().show();
				} else {
					new AlertDialog.Builder(PublishHumorActivity.this)
							.setTitle(R.string.friendTitle)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("发帖失败！失败原因: " + result.getMessage())
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();

				}
			} else {

				// A null result means getPostHumorResult gave nothing back, so there is no server
				// message to show.
				new AlertDialog.Builder(PublishHumorActivity.this)
						.setTitle(R.string.friendTitle)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("发帖失败！ 2131427377")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The toolbar reads the returned image before the base class handles the result.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	};

	private void showMyDialog(String titile, String msg) {
		new AlertDialog.Builder(this).setTitle(titile)
				.setIcon(android.R.drawable.ic_dialog_alert).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void onDestroy() {
		ActivityJumpControl bj = ActivityJumpControl.getInstance(this);
		bj.popActivity(this);
		// Set before super.onDestroy so a PostTask finishing later sees it and skips its dialogs.
		destroyed = true;
		super.onDestroy();
		System.gc();
	}

}
