/*
 * Collects what is sent when posting a joke: a title, content text, one single-picture Bitmap and
 * two Bitmaps for the multi-picture area. The strings start empty and the Bitmaps null, so a
 * caller can tell which images were set by checking each getter for null.
 */
package com.lorlalix.entity;

import android.graphics.Bitmap;

public class PostHumorEntity {
	/**
	 * 发布段子到服务器，需要发送标题，内容
	 */
	private String mTitle = ""; //标题
	private String mContent = ""; //内容
	private Bitmap mBitmap = null; //发布区单张图
	private Bitmap mBitmap1 = null;  //发布区多张图片1
	private Bitmap mBitmap2 = null;  //发布区多张图片2
	
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getContent() {
		return mContent;
	}
	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void setBitmap1(Bitmap mBitmap1) {
		this.mBitmap1 = mBitmap1;
	}
	public Bitmap getBitmap1() {
		return mBitmap1;
	}
	public void setBitmap2(Bitmap mBitmap2) {
		this.mBitmap2 = mBitmap2;
	}
	public Bitmap getBitmap2() {
		return mBitmap2;
	}
	
}
