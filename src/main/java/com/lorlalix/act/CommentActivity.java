/*
 * Lets the user write a comment for the item whose id arrives in the launching intent's "id"
 * extra. Publishing URL-encodes the text as UTF-8 and sends it with that id as request 20010001
 * through UserController. execute handles result key 20010003 and shows a failure dialog or a
 * success dialog that closes the screen.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalix.R;
import com.lorlalix.control.UserController;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
	int id;
	EditText pinglun;
	String TAG = "CommentActivity";
	UserController userController;
	Bundle bundle;
	Bundle data;
	ImageView pinglun_quxiao_btn;
	ImageView pinglun_fabu_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		userController = new UserController();
		initContreller(userController);
		// The controller must be installed before this call, which dereferences it.
		initControllerListener(this);

		
		Intent intent = getIntent();
		// This local shadows the bundle field. The intent must carry extras, or getInt throws on
		// null, and a missing "id" becomes 0.
		Bundle bundle = intent.getExtras();//得到传过来的bundle
		id = bundle.getInt("id");
		initView();
	}

	

	void initView() {

		pinglun_quxiao_btn = (ImageView) findViewById(R.id.pinglun_quxiao_btn);
		pinglun_fabu_btn = (ImageView) findViewById(R.id.pinglun_fabu_btn);
		pinglun = (EditText) findViewById(R.id.pinglun);

		pinglun_quxiao_btn.setOnClickListener(this);
		pinglun_fabu_btn.setOnClickListener(this);
	}

	@Override
	public void execute(int key, Bundle data) {// 发表评论的结果

		switch (key) {
		case 20010003: {
			// Only 0 (failure) and 1 (success) produce a dialog; any other value is ignored
			// silently. Only the success dialog's button closes the screen.
			int back = data.getInt("resultpinglun");
			if (back == 0) {
				new AlertDialog.Builder(this)
						.setTitle("提示：")
						.setMessage("o(︶︿︶)o 唉，失败了！")
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										dialog.dismiss();
									}
								}).create().show();

			} else if (back == 1) {
				new AlertDialog.Builder(this)
						.setTitle("提示：")
						.setMessage("评论成功！")
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										CommentActivity.this.finish();
										dialog.dismiss();
									}
								}).create().show();
			}

			return;
		}
		default: {
		}
			break;

		}
	}
	@Override
	public void onClick(View v) {
		String zhuanma;
		switch (v.getId()) {

		case R.id.pinglun_quxiao_btn: {//友盟统计
			MobclickAgent.onEvent(this, "huitie2_click");
			finish();
			return;
		}

		case R.id.pinglun_fabu_btn: {
			try {
				// Encodes the raw text, so spaces become "+" and non-ASCII text becomes %XX bytes;
				// for example "a b" is sent as "a+b". Empty text is still sent as "".
				zhuanma = URLEncoder.encode(pinglun.getText().toString(),
						"utf-8");
				bundle = new Bundle();//bundle 用来组织数据
				bundle.putInt("commentid", id);
				bundle.putString("commentmessage", zhuanma);
				// Each tap builds a new bundle and sends a new request, so repeated taps post
				// repeated comments.
				userController.sendRequest(20010001, bundle, this);
				//友盟
				MobclickAgent.onEvent(this, "huitie1_click");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

			break;
		}

	}

}
