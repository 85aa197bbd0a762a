/*
 * Carries one feedback submission: the user's email, the feedback text, the user name and the user
 * ID. The constructor sets all four through the setters, and the class is Serializable so
 * instances can go through Java serialization.
 */
package com.lorlalix.entity;

import java.io.Serializable;

public class FeelBackEntity implements Serializable{

	/**
	 * 用户信息封装类
	 * 用户的联系方式（手机、邮箱、QQ）、内容、用户id
	 */
	private String mEmail;//用户的注册邮箱
	private String mContent;//用户的建议
	private String mUserName;//用户的注册名称
	private int mUserID;//用户的ID
	 /**
	  * No no-argument constructor exists, so every instance is created with all four values
	  * supplied.
	  */
	 public FeelBackEntity(String email, String content, String userName, int userID) {  
	        this.setEmail(email);  
	        this.setContent(content);  
	        this.setUserName(userName);  
	        this.setUserID(userID);  
	    }  
	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getContent() {
		return mContent;
	}
	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserID(int mUserID) {
		this.mUserID = mUserID;
	}
	public int getUserID() {
		return mUserID;
	}
}
