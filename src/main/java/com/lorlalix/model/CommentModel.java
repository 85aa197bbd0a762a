/*
 * Serializable holder for one comment, with a getter and a setter per field and no checks or
 * logic.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 评论的信息：用户名、发表时间、内容、楼层
 */
public class CommentModel implements Serializable {
	String username;
	/**
	 * The publish time is kept as text, exactly as it was set.
	 */
	String publishTime;
	String content;
	/**
	 * An unset floor reads as 0, the int default.
	 */
	int floor;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
}
