/*
 * Represents one post in a replies listing: grHid, title, reply count, publish time, poster name,
 * intro text, an ImageList and the list of CommentEntity replies. The fields are public and also
 * have getters and setters, so code may read or write them either way. The constructor creates an
 * empty ImageList and the field initializer an empty comment list, so both start non-null.
 */
package com.lorlalix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GodRepliesEntity implements Serializable{
	
	/**
	 * 
	 * 大神回复实体类
	 * 标题\评论数\发表时间
	 */
	public int grHid; //帖子的ID名
	public String grTitle;//段子标题
	public int grRcount;//评论数
	public String grPtime;//发表时间
	public String grPusername;//发表人
	public String grIntor;//段子介绍
	public ImageList images = null; //标清图片
	/**
	 * Can be swapped wholesale by setCommentItem; otherwise callers append replies to the list
	 * that getCommentItem returns.
	 */
	public List<CommentEntity> commentItem = new ArrayList<CommentEntity>(); //每条帖子回复列表
	
	public GodRepliesEntity() {
		
		images = new ImageList();
	}
	
	public List<CommentEntity> getCommentItem() {
		return commentItem;
	}
	public void setCommentItem(List<CommentEntity> commentItem) {
		this.commentItem = commentItem;
	}
	
	public int getGrHid() {
		return grHid;
	}
	public void setGrHid(int grHid) {
		this.grHid = grHid;
	}
	public String getGrTitle() {
		return grTitle;
	}
	public void setGrTitle(String grTitle) {
		this.grTitle = grTitle;
	}
	public int getGrRcount() {
		return grRcount;
	}
	public void setGrRcount(int grRcount) {
		this.grRcount = grRcount;
	}
	public String getGrPtime() {
		return grPtime;
	}
	public void setGrPtime(String grPtime) {
		this.grPtime = grPtime;
	}
	public String getGrPusername() {
		return grPusername;
	}
	public void setGrPusername(String grPusername) {
		this.grPusername = grPusername;
	}
	public String getGrIntor() {
		return grIntor;
	}
	public void setGrIntor(String grIntor) {
		this.grIntor = grIntor;
	}
	public ImageList getImages() {
		return images;
	}
	public void setImages(ImageList images) {
		this.images = images;
	}
}
