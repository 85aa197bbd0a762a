/*
 * Plain value holder for the user-center screen: user name, avatar string and three counters
 * (posts published, posts smiled at, posts commented on). It is built either by the five-argument
 * constructor or by the default constructor followed by the setters, and toString lists every
 * field.
 */
package com.lorlalix.model;

/**
 * 用户中心的model
 *
 */
public class UserContreModel {
	/**
	 * name : 用户名
	 * face : 头像
	 * publishedNum : 发布的段子
	 * smiledNum : 笑过的段子 
	 * commentedNum : 评论过的段子
	 */
	String name;//用户名
	String face;//头像
	int publishedNum;//： 发布的段子
	int smiledNum;//： 笑过的段子 
	int commentedNum;//： 评论过的段子
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public int getPublishedNum() {
		return publishedNum;
	}
	public void setPublishedNum(int publishedNum) {
		this.publishedNum = publishedNum;
	}
	public int getSmiledNum() {
		return smiledNum;
	}
	public void setSmiledNum(int smiledNum) {
		this.smiledNum = smiledNum;
	}
	public int getCommentedNum() {
		return commentedNum;
	}
	public void setCommentedNum(int commentedNum) {
		this.commentedNum = commentedNum;
	}
	@Override
	public String toString() {
		// The printed label is "UserContre", not the class name, so searches in log output should
		// use that prefix.
		return "UserContre [name=" + name + ", face=" + face
				+ ", publishedNum=" + publishedNum + ", smiledNum="
				+ smiledNum + ", commentedNum=" + commentedNum + "]";
	}
	/**
	 * Stores the arguments exactly as passed; nothing is validated or copied defensively.
	 */
	public UserContreModel(String name, String face, int publishedNum,
			int smiledNum, int commentedNum) {
		super();
		this.name = name;
		this.face = face;
		this.publishedNum = publishedNum;
		this.smiledNum = smiledNum;
		this.commentedNum = commentedNum;
	}
	/**
	 * Fields stay at their Java defaults (null for name and face, 0 for the counters) until set.
	 */
	public UserContreModel() {
		super();
	}
	
	
}
