/*
 * Describes one entry of a more-apps page: a link, title, picture string, description and an
 * Android Bitmap. The string fields are initialised to empty strings and the Bitmap to null, so
 * the string getters return empty text rather than null until set.
 */
package com.lorlalix.entity;

import android.graphics.Bitmap;

public class MoreAppItemEntity {

	/**
	 * 对于第三方的apk下载界面，博主博客园以及邮箱的介绍
	 */
	
	private String mUrl = "";//第三方页面的链接
	private String mTitle = "";//标题
	private String mPicture = "";//段子图片
	private Bitmap mBitmap = null;//第三方页面的图片
	private String mDesc = "";
	public void setUrl(String sUrl) {
		mUrl = sUrl;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setTitle(String title) {
		mTitle = title;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setPicture(String picture) {
		mPicture = picture;
	}
	public String getPicture() {
		return mPicture;
	}
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}
	public void setDesc(String mDesc) {
		this.mDesc = mDesc;
	}
	public String getDesc() {
		return mDesc;
	}
}
