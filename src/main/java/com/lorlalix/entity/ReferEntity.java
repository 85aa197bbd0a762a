/*
 * Holds a quoted item shown inside a comment: title, content, user name, floor and a list of
 * image-and-text pieces. The list is created empty in the constructor and has no setter, so
 * callers fill it through getImgAndTxtList. The other fields stay null or 0 until set.
 */
package com.lorlalix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReferEntity implements Serializable{

	private String mReferTitle;
	private String mReferComtent;
	private String mUserName;
	private int  mFloor;
	private List<ImgAndTxtEntity> imgAndTxtList = null;
	
	public ReferEntity() {
		imgAndTxtList = new ArrayList<ImgAndTxtEntity>();
	}
	public List<ImgAndTxtEntity> getImgAndTxtList() {
		return imgAndTxtList;
	}
	public void setReferTitle(String mReferTitle) {
		 this.mReferTitle = mReferTitle;
	}
	public String getReferTitle() {
		return mReferTitle;
	}
	public void setReferComtent(String mReferComtent) {
		this.mReferComtent = mReferComtent;
	}
	public String getReferComtent() {
		return mReferComtent;
	}
	public void setUserName(String UserName) {
		this.mUserName = UserName;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setFloor(int Floor) {
		this.mFloor = Floor;
	}
	public int getFloor() {
		return mFloor;
	}
}
