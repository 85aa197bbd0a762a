/*
 * Carries a reply that quotes another post: content text, a user token, the quoted post ID, a joke
 * ID and up to two Bitmap images. The content and token start null, and the quoted ID starts at 0.
 */
package com.lorlalix.entity;

import android.graphics.Bitmap;

public class QuotedReplyComment {

	private String mContent = null;
	private String mUserToken = null;
	private int mPostID = 0;
	private Bitmap mImage = null;
	private Bitmap mImage2 = null;
	private int mHumorID ;//段子ID
	
	public void setHumorID(int pHumorID) {
		mHumorID = pHumorID;
	}
	public int getHumorID() {
		return mHumorID;
	}
	/**
	 * The setter and getter are named ReferID but read and write mPostID.
	 */
	public void setReferID(int pPostID) {
		this.mPostID = pPostID;
	}
	
	public int getReferID() {
		return mPostID;
	}
	public Bitmap getImage() {
		return mImage;
	}
	
	public void setImage(Bitmap image) {
		this.mImage = image;
	}
	
	public Bitmap getImage2() {
		return mImage2;
	}
	
	public void setImage2(Bitmap image) {
		this.mImage2 = image;
	}
	
	public void setContent(String content) {
		this.mContent = content;
	}
	
	public String getContent() {
		return mContent;
	}

	public void setUserToken(String userToken) {
		this.mUserToken = userToken;
	}

	public String getUserToken() {
		return mUserToken;
	}
}
