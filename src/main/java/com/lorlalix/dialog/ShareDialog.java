/*
 * Builds a share dialog from the pop_window_share layout and attaches a click listener to each
 * share option. The constructor first builds a share text from the title and content, shortens it
 * when it is long, and appends a content link that contains the humor ID. The email option sends
 * that text through a chooser. The SMS option rebuilds the text with a different link form and
 * stores it back into the same field. The copy option puts the raw title and content on the
 * clipboard.
 */
package com.lorlalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalix.R;

public class ShareDialog extends Dialog{
	LinearLayout mWenxin;
	LinearLayout mQQZone;
	LinearLayout mSina;
	LinearLayout mQQWB;
	LinearLayout mRenRen;
	LinearLayout mKaiXin;
	LinearLayout mSMS ;
	LinearLayout mCopy;
	TextView mQuxiao;

	Context mContext;
	String mTitle;
	String mContent;
	int mHumorID;
	String mPhoto;
	/**
	 * Share text that the constructor sets and the email handler reads; the SMS handler overwrites
	 * it, so an email sent after an SMS click uses the SMS form.
	 */
	String con;

	@SuppressWarnings("deprecation")
	public ShareDialog(final Context context,int theme,int defaultChoose,
			int HumorID,String title,String content,String Photo){
		super(context, theme);
		setContentView(R.layout.pop_window_share);
		mContext = context;
		mWenxin = (LinearLayout) findViewById(R.id.weixin_layout);
		mQQZone = (LinearLayout) findViewById(R.id.qzone_layout);
		mSina = (LinearLayout) findViewById(R.id.sina_layout);
		mQQWB = (LinearLayout) findViewById(R.id.tencent_layout);
		mRenRen = (LinearLayout) findViewById(R.id.renren_layout);
		mKaiXin = (LinearLayout) findViewById(R.id.kaixin_layout);
		mSMS = (LinearLayout) findViewById(R.id.sms_layout);
		mCopy = (LinearLayout) findViewById(R.id.copy_layout);
		mQuxiao = (TextView) findViewById(R.id.pop_tools_share);

		mTitle = title;
		mContent = content;
		mHumorID = HumorID;
		mPhoto = Photo;
		mQuxiao.setOnClickListener(new android.view.View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        dismiss();
		    }
		});


		// Content counts as absent when it is empty or the literal text "null", and then only the
		// title is used. Example: a 30-char title plus 70-char content gives 100 > 80, so the
		// first 70 chars plus " ..." (74 chars) come before a newline and the link.
		if(!"".equals(mContent)&&!"null".equals(mContent)){
			String newMsg =mTitle+mContent;
			if(newMsg.length()>80){
				newMsg = newMsg.substring(0, 70)+" ...";
				con = newMsg+"\n"+"http://www.jokes.example/content_"+mHumorID+"_1.html (分享来自@示例笑话)";
		    }else{
		       con = newMsg+"\n"+"http://www.jokes.example/content_"+mHumorID+"_1.html (分享来自@示例笑话)";
		    }
		}else{
		     if(mTitle.length()>80){
		    	 // Reassigns the field itself, so the SMS and copy handlers later see the
		    	 // shortened title; a 100-char title becomes 74 chars, which the SMS 80-char check
		    	 // then leaves as is.
		    	 mTitle = mTitle.substring(0, 70)+" ...";
		    	 con = mTitle+"\n"+"http://www.jokes.example/content_"+mHumorID+"_1.html (分享来自@示例笑话)";
		     }else{
		    	 con = mTitle+"\n"+"http://www.jokes.example/content_"+mHumorID+"_1.html (分享来自@示例笑话)";
		     }
		}

		//微信分享
		mWenxin.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {

			        dismiss();
			    }
			});



		//QQ空间
		mQQZone.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {

			        dismiss();
			    }
			});

				//新浪微博

		mSina.setOnClickListener(new android.view.View.OnClickListener() {

			    @Override
			    public void onClick(View v) {

			        dismiss();
			    }
			});
		//QQ微博
		mQQWB.setOnClickListener(new android.view.View.OnClickListener() {

			    @Override
			    public void onClick(View v) {

			        dismiss();
			    }
			});
		 //人人网
		mRenRen.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {

			        dismiss();
			    }
			});
		//开心网按钮：邮件分享
		mKaiXin.setOnClickListener(new android.view.View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			        emailIntent.setType("message/rfc822");

			        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
			        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "您的朋友友分享了一个笑话");
			        String email = con;
			        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,email);
			        // The chooser offers every app registered for message/rfc822, with the shared
			        // text as the body.
			        mContext.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
			        dismiss();
			    }
			});
		//短信分享
		mSMS.setOnClickListener(new android.view.View.OnClickListener(){
			    @Override
			    public void onClick(View v) {
			        Uri uri = Uri.parse("smsto:");
			        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			        String smstitle = mTitle;
			        // Unlike the constructor, this path uses only the content rather than title
			        // plus content, and cuts at 80 rather than 70. For example, 90-char content
			        // becomes 80 chars plus " ..." and then a newline. Text of 80 chars or fewer
			        // is joined straight to the link with no newline.
			        if(!"".equals(mContent)&&!"null".equals(mContent)){
			           String newMsg =mContent;
			           if(newMsg.length()>80){
			        	   newMsg = newMsg.substring(0, 80)+" ...";
			        	   con = newMsg+"\n"+"http://m.jokes.example/content/"+mHumorID+"/ \n(分享来自@示例笑话)";
			           }else{
			               con = newMsg+"http://m.jokes.example/content/"+mHumorID+"/ \n(分享来自@示例笑话)";
			           }
			         }else{
			           if(smstitle.length()>80){
			              smstitle = smstitle.substring(0, 80)+" ...";
			              con = smstitle+"\n"+"http://m.jokes.example/content/"+mHumorID+"/ \n(分享来自@示例笑话)";
			           }else{
			              con = smstitle+"http://m.jokes.example/content/"+mHumorID+"/ \n(分享来自@示例笑话)";
			          }
			        }
			        // sms_body is the extra that messaging apps read to prefill the message; the
			        // bare smsto: URI leaves the recipient for the user to pick.
			        it.putExtra("sms_body", con);
			        mContext.startActivity(it);
			        dismiss();
			    }
		});
		//复制分享
		mCopy.setOnClickListener(new android.view.View.OnClickListener() {
			    @SuppressWarnings("deprecation")
				@Override
			    public void onClick(View v) {

			        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			        // Copies title and content as they stand, with no link and no length limit
			        // beyond the title shortening done in the constructor.
			        cmb.setText(mTitle+mContent);
			        dismiss();
			    }
			});
	}
}
