/*
 * Holds one entry of a latest-events listing: leHid, title, reply count, publish time, poster
 * name, an is-new flag, an intro text and an ImageList. The fields are public and also have
 * getters and setters. The constructor creates an empty ImageList, so getImages is non-null until
 * setImages replaces it.
 */
package com.lorlalix.entity;

import java.io.Serializable;

public class LatestEventsEntity implements Serializable {

	/**
	 * 最近事件列表实体类
	 */
	public int leHid;
	public String leTitle;// 标题
	public int leRcount;// 评论数
	public String lePtime;// 发表时间
	public String lePusername;// 发表人
	/**
	 * Stored as an int rather than a boolean; nothing here limits which values it takes.
	 */
	public int leIsnew;// 是否为新帖
	public String leIntor;// 段子简介
	public ImageList images = null; // 标清图片

	public LatestEventsEntity() {
		images = new ImageList();
	}

	public int getLeHid() {
		return leHid;
	}

	public void setLeHid(int leHid) {
		this.leHid = leHid;
	}

	public String getLeTitle() {
		return leTitle;
	}

	public void setLeTitle(String leTitle) {
		this.leTitle = leTitle;
	}

	public int getLeRcount() {
		return leRcount;
	}

	public void setLeRcount(int leRcount) {
		this.leRcount = leRcount;
	}

	public String getLePtime() {
		return lePtime;
	}

	public void setLePtime(String lePtime) {
		this.lePtime = lePtime;
	}

	public String getLePusername() {
		return lePusername;
	}

	public void setLePusername(String lePusername) {
		this.lePusername = lePusername;
	}

	public int getLeIsnew() {
		return leIsnew;
	}

	public void setLeIsnew(int leIsnew) {
		this.leIsnew = leIsnew;
	}

	public String getLeIntor() {
		return leIntor;
	}

	public void setLeIntor(String leIntor) {
		this.leIntor = leIntor;
	}

	public ImageList getImages() {
		return images;
	}

	public void setImages(ImageList images) {
		this.images = images;
	}

}
