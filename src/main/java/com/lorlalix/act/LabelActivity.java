/*
 * Shows randomly fetched tags as an animated keyword cloud. A typed search or a tapped tag is
 * turned into a URL-encoded "label" extra that starts LabelResultActivity. sendRandomLabel asks
 * LabelController for tags with request 300001. execute receives them under id 300002 and feeds
 * each tag name into the KeywordsFlow before showing it. The same send-then-show sequence runs at
 * creation and on the refresh button.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.control.LabelController;
import com.lorlalix.model.LabelModel;
import com.lorlalix.widget.KeywordsFlow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 
 * @ClassName: LabelActivity
 * @Description: 标签搜索
 */
public class LabelActivity extends BaseActivity implements View.OnClickListener {

	String TAG="LabelActivity";
	EditText searchEditText;
	ImageView searchButton,label_title_setting,label_title_refersh;
	LabelMain mParent;
	FrameLayout labelLayout;
	private KeywordsFlow keywordsFlow;
	LabelController controller;
	ArrayList<LabelModel> labelList;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label);
		// The cast requires this activity to run inside LabelMain, which starts it in its body.
		mParent = (LabelMain) getParent();
		controller = new LabelController();
		initContreller(controller);
		getController().setCommandListener(this);
		initView();
		
		sendRandomLabel();
		keywordsFlow.rubAllViews();
		keywordsFlow.go2Show(1);
	}

	/**
	 * Calls rubKeywords on the flow first, then sends request 300001 with no parameters. The tags
	 * come back through execute.
	 */
	void sendRandomLabel() {
		keywordsFlow.rubKeywords();
		controller.sendRequest(300001, null, this);
	}

	// 初始化
	private void initView() {
		searchEditText = (EditText) findViewById(R.id.label_search);
		searchButton = (ImageView) findViewById(R.id.label_search_btn);
		label_title_setting = (ImageView) findViewById(R.id.label_title_setting);
		label_title_refersh = (ImageView) findViewById(R.id.label_title_refresh);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.frameLayout1);
		searchButton.setOnClickListener(this);
		label_title_setting.setOnClickListener(this);
		label_title_refersh.setOnClickListener(this);
		keywordsFlow.setDuration(800l);
		keywordsFlow.setOnItemClickListener(this);
	}

	@Override
	public void execute(int reqId, Bundle data) {
		// The base class handles every reply before the 300002 case here.
		super.execute(reqId, data);
		switch (reqId) {
		case 300002:
			labelList = new ArrayList<LabelModel>();
			labelList.clear();
			// The list from the reply bundle under "randomlabel" replaces the empty list made just
			// above.
			labelList = (ArrayList<LabelModel>) data.getSerializable("randomlabel");
			getLayout(labelList);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	// 将标签填入关键词动画并展示
	private void getLayout(ArrayList<LabelModel> List) {
		// Each tag name is fed in one at a time, and then the flow is shown once.
		for (LabelModel ls : List) {
			String tagname = ls.getTagname();
			keywordsFlow.feedKeyword(tagname);
		}
		keywordsFlow.go2Show(1);
	}
	
	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			String labelTag = searchEditText.getText().toString();
			// An empty search only shows a hint dialog and starts no activity.
			if ("".equals(labelTag)) {
				new AlertDialog.Builder(LabelActivity.this)
						.setTitle(R.string.friendTitle)
						.setMessage("请输入您要搜索的内容")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else {
				String enlabel;
				try {
					// Spaces become + and non-ASCII characters become %XX escapes, so "a b" is
					// sent as "a+b".
					enlabel = URLEncoder.encode(labelTag, "utf-8");
					Intent intent = new Intent();
					intent.putExtra("label", enlabel);
					intent.setClass(this, LabelResultActivity.class);
					startActivity(intent);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else if (v == label_title_setting) {
			finish();
		} else if (v == label_title_refersh) {
			sendRandomLabel();
			keywordsFlow.rubAllViews();
			keywordsFlow.go2Show(1);
		}else if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString();
			String zhuanma;
			try {
				zhuanma = URLEncoder.encode(s, "utf-8");
				Intent intent = new Intent();
				intent.putExtra("label", zhuanma);
				intent.setClass(this, LabelResultActivity.class);
				startActivity(intent);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
}
