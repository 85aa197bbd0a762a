/*
 * Shows a cloud of tag words loaded in the background and opens the tag result list for a tapped
 * tag or a typed keyword. onCreate registers the activity with ActivityJumpControl, clears the
 * KeywordsFlow and starts LabelTask. LabelTask asks HumorBusiness.getLabel to fill a LabelList,
 * and onPostExecute passes a filled list to getLayout, which feeds each label name into the flow.
 * onClick handles both tag taps and the back, refresh and search buttons, and onDestroy removes
 * the activity from the stack that onCreate pushed it onto.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.entity.LabelEntity;
import com.lorlalix.entity.LabelList;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.widget.KeywordsFlow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *@Description：标签搜索界面
 *@类名：LabelActivity.java
 *
 */
public class LabelActivity extends BaseActivity  implements View.OnClickListener{
	
	private KeywordsFlow keywordsFlow;
	
	private ImageView mBack;
	private ImageView mRefer;
	
	private ImageView mSearch;
	private EditText mSearckKey;
	
	/**
	 * Trimmed search text, read only when the search button is pressed.
	 */
	String mKeyWord="";
	
	private TextView mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_label);
		//加入页面堆栈管理
		ActivityJumpControl.getInstance(LabelActivity.this).pushActivity(LabelActivity.this);
		
		initControl();
		
		// The flow is cleared and shown empty first; getLayout calls go2Show(1) again once the
		// names arrive.
		keywordsFlow.removeAllViews();
		keywordsFlow.rubAllViews();
		keywordsFlow.go2Show(1);
		LabelList mList=new LabelList();
		new LabelTask().execute(mList);
	}
	
	
	private void initControl(){
		mTitle=(TextView) findViewById(R.id.details_textview_title);
		mTitle.setText("标签搜索");
		
		mBack=(ImageView) findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		
		mRefer=(ImageView) findViewById(R.id.details_imageview_gopost);
		mRefer.setOnClickListener(this);
		
		mSearch=(ImageView) findViewById(R.id.label_search_btn);
		mSearch.setOnClickListener(this);
		
		mSearckKey=(EditText) findViewById(R.id.label_search);
		
		keywordsFlow = (KeywordsFlow) findViewById(R.id.frameLayout1);
		keywordsFlow.setDuration(800l);
		// Tag taps come back to this activity's onClick, where they are told apart from the
		// buttons by being TextViews.
		keywordsFlow.setOnItemClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
		// The TextView check must come first; the three buttons are ImageViews and fall through to
		// the id switch.
		if(v instanceof TextView){
			
			String s=((TextView)v).getText().toString();
			String zhuanma;
			try {
				// URLEncoder turns a space into a plus sign, so the tag "a b" is passed on as
				// "a+b".
				zhuanma = URLEncoder.encode(s, "utf-8");//转换为UTF-8编码 
				ActivityJumpControl.getInstance(this).gotoLabelListActivity(zhuanma); 
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}else{
			switch(v.getId()){
				
				case R.id.details_imageview_gohome:
					this.finish();
					break;
					
				case R.id.details_imageview_gopost:
					// A new task is started and the flow emptied; the new names are fed in by
					// onPostExecute.
					LabelList mList=new LabelList();
					new LabelTask().execute(mList);
					keywordsFlow.removeAllViews();
					keywordsFlow.rubAllViews();
					break;
					
				case R.id.label_search_btn:
					mKeyWord=mSearckKey.getText().toString().trim();
					
					// Input made only of spaces trims to empty, so "   " also shows this dialog.
					if("".equals(mKeyWord)){
						new AlertDialog.Builder(LabelActivity.this).setTitle(R.string.friendTitle).setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert)) 
						.setMessage("请输入您要搜索的内容").setPositiveButton("确定", new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss(); 
						}}).create().show();
						
					}else{
						
						// Uri.encode turns a space into %20, so a typed "a b" becomes "a%20b",
						// unlike the plus sign used for tag taps.
						ActivityJumpControl.getInstance(LabelActivity.this).gotoLabelListActivity(Uri.encode(mKeyWord));
					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the push done in onCreate.
		ActivityJumpControl.getInstance(LabelActivity.this).popActivity(this);
		super.onDestroy();
		System.gc();
	}
	
	public class LabelTask extends AsyncTask<LabelList,String,LabelList>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LabelList doInBackground(LabelList... params) {
			HumorBusiness label = new HumorBusiness(LabelActivity.this);
			LabelList mList=params[0];
			ResultWithMessage rwm=label.getLabel(mList);
			// On success the same LabelList that was passed in is returned; null makes
			// onPostExecute skip getLayout and leaves the flow empty.
			if(rwm.getResult()){
				return mList;
			}else{
				return null;
			}
			
		}

		@Override
		protected void onPostExecute(LabelList result) {
			super.onPostExecute(result);
			if(result!=null){
				getLayout(result);
			} 
		}
	}
	
	private void getLayout(LabelList list){
		for (LabelEntity ls : list.getLabelList()) {
            String tagname=ls.getLabelName();
            keywordsFlow.feedKeyword(tagname);
        }
		keywordsFlow.go2Show(1);
	}
	
}
