/*
 * Serializable value holder for one picture post: title, picture address, size text, dig count,
 * comment count and post number. It is filled either all at once through the six-argument
 * constructor or field by field through the setters, and toString prints every field for logging.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 图片的信息
 */
public class PhotoModel implements Serializable{
	/* title : 标题 
	 * pictureURL : 图片地址
	 * PictureSize : 图片的大小
	 * digCount : 顶的次数 
	 * commentNum : 评论的个数
	 * houmorId : 段子号 
	 */
	String title;
	String pictureURL;
	String PictureSize;
	int digCount;
	int commentNum;
	int houmorId;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPictureURL() {
		return pictureURL;
	}
	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}
	public String getPictureSize() {
		return PictureSize;
	}
	public void setPictureSize(String pictureSize) {
		// No "this." is needed here because the field is spelled PictureSize with a capital P, so
		// the lowercase parameter does not hide it.
		PictureSize = pictureSize;
	}
	public int getDigCount() {
		return digCount;
	}
	public void setDigCount(int digCount) {
		this.digCount = digCount;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getHoumorId() {
		return houmorId;
	}
	public void setHoumorId(int houmorId) {
		this.houmorId = houmorId;
	}
	
	/**
	 * Copies all six values as given, with no checks, so null strings and negative counts are
	 * stored unchanged.
	 */
	public PhotoModel(String title, String pictureURL, String pictureSize,
			int digCount, int commentNum, int houmorId) {
		super();
		this.title = title;
		this.pictureURL = pictureURL;
		PictureSize = pictureSize;
		this.digCount = digCount;
		this.commentNum = commentNum;
		this.houmorId = houmorId;
	}
	/**
	 * Leaves the three strings null and the three counts 0 until the setters are called.
	 */
	public PhotoModel() {
		super();
	}
	@Override
	public String toString() {
		return "PhotoModel [title=" + title + ", pictureURL=" + pictureURL
				+ ", PictureSize=" + PictureSize + ", digCount=" + digCount
				+ ", commentNum=" + commentNum + ", houmorId=" + houmorId + "]";
	}
	
	
}
