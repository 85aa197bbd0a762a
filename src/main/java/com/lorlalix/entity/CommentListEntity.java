package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the comments on one joke, whose id is the key. The page index and page count
 * live in mBasePostList.
 */
public class CommentListEntity {
	private List<CommentEntity> items = new ArrayList<CommentEntity>();
	private String mKey = "";
	private BasePageDetail mBasePostList = new BasePageDetail();

	public List<CommentEntity> getItems() {
		return items;
	}

	public int getCurrentPage() {
		return mBasePostList.getPageIndex();
	}

	public int getPageCount() {
		return mBasePostList.getPageCount();
	}

	public void setCurrPage(int value) {
		mBasePostList.setPageIndex(value);
	}

	public BasePageDetail getBaseListDetail() {
		return mBasePostList;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String value) {
		this.mKey = value;
	}
}
