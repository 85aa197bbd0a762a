/*
 * Holds one joke entry from a listing: title, uploader name and ID, show time, dig and cai counts,
 * comment count, cover picture link, summary, text, picture-only and support flags, the ID it was
 * forwarded from, a record count and an ImageList. Most fields are public and also have accessors.
 * images is private and has only a getter, so callers fill the ImageList made by the constructor
 * rather than replacing it. summary starts as an empty string; the other strings start null.
 */
package com.lorlalix.entity;

import java.io.Serializable;

public class HumorEntity implements Serializable{
	
	/**
	 * 段子列表的实体类
	 */
	
	public String userId;
	public String titles; //段子标题
	public String writer; //上传者
	public String showTime;//发表时间
	public int digCounts;//点赞数量
	public int commentNum;//评论数
	public String coverPicture;//封面图片链接
	public String summary="";//摘要
	/**
	 * A Boolean object rather than boolean, so it stays null until setIsPicture is called, and
	 * unboxing it before then throws NullPointerException.
	 */
	public Boolean isPicture; //是否为纯图片段子
	public int humorId;//帖子的ID名
	public int writerId;//上传者的ID名
	public int recordCount;//段子总数
	public int transferFrom;//转发之前的ID
	public int caiCount; //鄙视数
	public String contents; //文字内容
	/**
	 * Like isPicture, null until set, so check for null or compare with Boolean.TRUE before using
	 * it as a boolean.
	 */
	public Boolean IsSupport;//是否支持
	private ImageList images = null;
	
	public HumorEntity() {
		images = new ImageList();
	}
	
	
	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String mUserId) {
		this.userId = mUserId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String mContents) {
		this.contents = mContents;
	}

	public Boolean getIsSupport() {
		return IsSupport;
	}

	public void setIsSupport(Boolean mIsSupport) {
		this.IsSupport = mIsSupport;
	}

	public void setWriterId(int writerId) {
		this.writerId = writerId;
	}

	public int getHumorId() {
		return humorId;
	}

	public void setHumorId(int humorId) {
		this.humorId = humorId;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getDigCounts() {
		return digCounts;
	}

	public void setDigCounts(int digCounts) {
		this.digCounts = digCounts;
	}
	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	/**
	 * The accessor names differ from the field: getPhoto and setPhoto read and write coverPicture.
	 */
	public String getPhoto() {
		return coverPicture;
	}

	public void setPhoto(String coverPicture) {
		this.coverPicture = coverPicture;
	}
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	
	public Boolean getIsPicture() {
		return isPicture;
	}


	public void setIsPicture(Boolean IsPicture) {
		this.isPicture = IsPicture;
	}


	public int getTransferFrom() {
		return transferFrom;
	}

	public void setTransferFrom(int transferFrom) {
		this.transferFrom = transferFrom;
	}
	
	public ImageList getImages() {
		return images;
	}
	
}
