/*
 * Lets the user write a reply to a humor item and send it; the item and the quoted reply come from
 * the intent extras humorid and referid, and each defaults to 0 when missing. Whether UserManager
 * returns a user decides three things: whether the image tool bar is shown, whether the length
 * limit is 2000 or 300 characters, and whether a picked image is attached. The text is trimmed and
 * URL-encoded as UTF-8 before it is checked and sent. ReplyTask makes the HumorBusiness call off
 * the main thread and shows one dialog for each outcome. Only a successful post closes the screen.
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
import com.lorlalix.entity.QuotedReplyComment;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.act.dialog.AlertProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private EditText mContentEditText;

    /**
     * The tool bar view stays hidden unless initControl finds a logged-in user. InputToolBar wraps
     * this view and supplies the image for logged-in posts.
     */
    private View mInputToolBar = null;
    private InputToolBar mToolBar = null;
    /**
     * Stays false unless UserManager returns a non-null user, so a missing user is treated as a
     * guest everywhere in onClick.
     */
    private boolean isLogin;
    private Button mPost = null;
    User mUser = new User();
    int mHumorID = 0;
    int mReferID = 0;
    /**
     * The dialog is shown in ReplyTask.onPreExecute and dismissed in onPostExecute, and both
     * methods run on the main thread.
     */
    AlertProgressDialog progress = new AlertProgressDialog(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_comment);
        ActivityJumpControl.getInstance(this).pushActivity(this);

        mInputToolBar = findViewById(R.id.input_tool_bar_post);
        mToolBar = new InputToolBar(this, mInputToolBar, 1);
        // A missing extra yields 0 for either id, and that 0 is passed on to the server call
        // unchanged.
        mHumorID = getIntent().getIntExtra("humorid", 0);
        mReferID = getIntent().getIntExtra("referid", 0);

        initControl();
    }

    private void initControl() {
        // This replaces the placeholder User set at field initialization. A null result leaves the
        // tool bar hidden and isLogin false.
        mUser = UserManager.getUserManager(this).getUser();
        if (mUser != null) {
            mInputToolBar.setVisibility(View.VISIBLE);
            isLogin = true;
        }

        mTitle = (TextView) findViewById(R.id.details_textview_title);
        mTitle.setText("发评论");
        mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
        mBack.setOnClickListener(this);
        mPost = (Button) findViewById(R.id.details_imageview_post);
        mPost.setOnClickListener(this);
        mContentEditText = (EditText) findViewById(R.id.fatie_neirong);
    }

    @Override
    public void onClick(View v) {
        // The content is computed for both buttons. Trimming means text made only of whitespace
        // encodes to "" and counts as empty, and the emptiness checks below compare this encoded
        // value.
        String commentContent = "";
        try {
            // URLEncoder turns spaces into plus signs and non-ASCII characters into percent
            // escapes, so "a b" becomes "a+b". UTF-8 support is required on every Java platform,
            // so the catch only keeps the empty default.
            commentContent = URLEncoder.encode(mContentEditText.getText().toString().trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
            case R.id.details_imageview_gohome:
                // With no text the screen closes at once. Otherwise a dialog asks for
                // confirmation, and only its positive button clears the text and finishes.
                if ("".equals(commentContent)) {
                    finish();
                } else {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.friendTitle)
                            .setMessage("您的评论尚未发布，是否取消？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mContentEditText.setText("");
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }

                break;
            case R.id.details_imageview_post:
                if (isLogin) {
                    if ("".equals(commentContent)) {
                        showMyDialog("友情提示", "评论内容不能为空");
                    } else if (mContentEditText.getText().toString().trim().length() >= 2000) {
                        showMyDialog("友情提示", "对不起，评论字数不能超过2000字");
                    } else {

                        QuotedReplyComment post = new QuotedReplyComment();
                        post.setHumorID(mHumorID);
                        post.setReferID(mReferID);
                        // Only logged-in posts carry the image that the tool bar holds at this
                        // moment.
                        post.setImage(mToolBar.getBitmap());
                        post.setContent(commentContent);
                        new ReplyTask().execute(post);
                    }
                } else {
                    if ("".equals(commentContent)) {
                        showMyDialog("友情提示", "评论内容不能为空");
                    } else if (mContentEditText.getText().toString().trim().length() >= 300) {
                        showMyDialog("友情提示", "对不起，未注册用户只能发300字以内");
                    } else {
                        // guests post text only, without an image
                        QuotedReplyComment post = new QuotedReplyComment();
                        post.setHumorID(mHumorID);
                        post.setReferID(mReferID);
                        post.setContent(commentContent);
                        new ReplyTask().execute(post);
                    }
                }


                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the tool bar first, since the tool bar is the object asked
        // for the image when a logged-in user posts.
        mToolBar.getBitmapFile(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one QuotedReplyComment, taken from params[0], through HumorBusiness. A null result
     * means the request failed without a server answer, and onPostExecute reports that as a
     * network problem.
     */
    public class ReplyTask extends AsyncTask<QuotedReplyComment, String, ResultWithMessage> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.showProgress();
        }

        @Override
        protected ResultWithMessage doInBackground(QuotedReplyComment... params) {
            ResultWithMessage resultMsg;

            QuotedReplyComment post = params[0];
            HumorBusiness hb = new HumorBusiness(CommentActivity.this);

            // The encoded content is sent together with the refer id, the humor id and the image;
            // the image is unset for guests.
            resultMsg = hb.getReplyHumorResult(post.getContent(), post.getReferID(), post.getHumorID(), post.getImage());

            if (resultMsg == null) {
                resultMsg = null;
            }
            return resultMsg;
        }

        @Override
        protected void onPostExecute(ResultWithMessage result) {
            super.onPostExecute(result);
            progress.dismissProgress();
            // There are three outcomes. Success shows a dialog whose button finishes the activity,
            // and a server-side failure shows the returned message. A null result shows the
            // no-network tip, and the screen stays open so the text can be sent again.
            if (result != null) {
                if (result.getResult()) {
                    new AlertDialog.Builder(CommentActivity.this)
                            .setTitle(R.string.friendTitle)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("回帖成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create().show();
                } else {
                    new AlertDialog.Builder(CommentActivity.this)
                            .setTitle(R.string.friendTitle)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("回帖失败！失败原因: " + result.getMessage())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            } else {
                new AlertDialog.Builder(CommentActivity.this)
                        .setTitle(R.string.friendTitle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("回帖失败！ " + CommentActivity.this.getString(R.string.nonetwork_tip))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * A one-button alert used for the validation messages; dismissing it keeps the screen and the
     * typed text as they were.
     */
    private void showMyDialog(String title, String msg) {
        new AlertDialog.Builder(CommentActivity.this)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from ActivityJumpControl's stack, balancing the pushActivity call in
        // onCreate.
        ActivityJumpControl.getInstance(this).popActivity(this);
        super.onDestroy();
        System.gc();
    }
}
