/*
 * Collects a feedback message and email, URL-encodes both as UTF-8 and hands them to a
 * UserController request. The reply arrives later through execute under request id 10010003. A
 * result of 1 shows a thank-you dialog that closes the screen, and 0 shows a failure dialog. The
 * controller is created and registered in onCreate before either button is wired, so a click
 * always has a controller to send through. The cancel button closes at once when the message is
 * empty and asks for confirmation otherwise.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalix.R;
import com.lorlalix.control.UserController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * @ClassName: FeedBackActivity
 * @Description: 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	UserController controller;
	EditText feedback_email,feedback_message;
	Bundle bundle,data;
	ImageView feedback_queding_fabu,feedback_quxiao_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		controller = new UserController();
		initContreller(controller);
		initControllerListener(this);
		initView();
	}
	
	private void initView(){
		feedback_quxiao_btn = (ImageView) findViewById(R.id.feedback_quxiao_btn);
		feedback_queding_fabu = (ImageView) findViewById(R.id.feedback_queding_fabu);
		feedback_message = (EditText) findViewById(R.id.feedback_message);
		feedback_email = (EditText) findViewById(R.id.feedback_email);
		feedback_quxiao_btn.setOnClickListener(this);
		feedback_queding_fabu.setOnClickListener(this);
	}
	
	@Override
	public void execute(int reqId, Bundle data) {
		switch (reqId) {
		case 10010003:
			// Only 0 and 1 are handled, and a missing key reads as 0 through getInt, so it shows
			// the failure dialog. Any other value shows nothing.
			int back = data.getInt("resultedback");
			if(back == 0){
				new AlertDialog.Builder(FeedBackActivity.this).setTitle("提示：")
		        .setMessage("o(︶︿︶)o 唉，提交失败了！")
		        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        }).create().show();
			}else if(back == 1){
				new AlertDialog.Builder(FeedBackActivity.this).setTitle("提示：")
		        .setMessage("反馈成功，感谢您对捧腹Android客户端的支持！")
		        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	// The screen closes only after a confirmed success, so after a failure the
		            	// typed text stays for another try.
		            	FeedBackActivity.this.finish();
		                dialog.dismiss();
		            }
		        }).create().show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_queding_fabu:
			// A new Bundle is made on each click, so values from an earlier submit never carry
			// over.
			bundle = new Bundle();
			String zhuanmaemail;
			String zhuanmamessage;
			try {
				// URLEncoder turns spaces into + and non-ASCII characters into %XX byte escapes,
				// e.g. "a b" becomes "a+b". If encoding throws, nothing is sent and the stack
				// trace is printed.
				zhuanmaemail = URLEncoder.encode(feedback_email.getText().toString(), "utf-8");
				zhuanmamessage = URLEncoder.encode(feedback_message.getText().toString(), "utf-8");
				bundle.putString("feedbackemail", zhuanmaemail);
				bundle.putString("feedbackmessage", zhuanmamessage);
				controller.sendRequest(10010001, bundle, this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.feedback_quxiao_btn:
			String message = feedback_message.getText().toString();
			// Only the message decides here: an email typed with an empty message still closes
			// without asking.
			if ("".equals(message) ) {
				FeedBackActivity.this.finish();
			} else {
				// 已填写内容时先确认再退出
				new AlertDialog.Builder(FeedBackActivity.this).setTitle(R.string.friendTitle)
		        .setMessage(R.string.feedback_message)
		        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                FeedBackActivity.this.finish();
		            }
		        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        }).create().show();	
			}
			break;
		default:
			break;
		}
	}

}
