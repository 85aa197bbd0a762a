/*
 * Holds one comment in a thread: author name and ID, publish time, floor, pID, a dingNum count,
 * and lists of image-and-text pieces and quoted ReferEntity entries. Both lists are created empty
 * in the constructor, so their getters return a non-null list on a fresh object.
 */
package com.lorlalix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 对回复的评论
 * 
* @ClassName: CommentEntity
 */
public class CommentEntity {
	String username;// 该用户的名字
	String publishTime;// 发布时间
	int floor;// 楼层数
	/**
	 * Has no setter, so callers add content by changing the list that getImgAndTxtList returns.
	 */
	private List<ImgAndTxtEntity> imgAndTxtList = null;
	private List<ReferEntity> refersList = null;
	private int userID;
	private int pID;
	/**
	 * Stays 0 until setDingNum is called.
	 */
	private int dingNum = 0;

	public CommentEntity() {
		imgAndTxtList = new ArrayList<ImgAndTxtEntity>();
		// Goes through the setter, so refersList can later be replaced by another list, whereas
		// imgAndTxtList stays the same instance for the object's lifetime.
		setRefersList(new ArrayList<ReferEntity>());
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public List<ImgAndTxtEntity> getImgAndTxtList() {
		return imgAndTxtList;
	}

	public void setRefersList(List<ReferEntity> refersList) {
		this.refersList = refersList;
	}

	public List<ReferEntity> getRefersList() {
		return refersList;
	}

	public void setUserID(int mUserID) {
		this.userID = mUserID;
	}

	public int getUserID() {
		return userID;
	}

	public void setpID(int pid) {
		this.pID = pid;
	}

	public int getpID() {
		return pID;
	}

	public void setDingNum(int num) {
		dingNum = num;
	}

	public int getDingNum() {
		return dingNum;
	}
}
