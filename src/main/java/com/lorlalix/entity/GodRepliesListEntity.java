/*
 * Wraps a page of GodRepliesEntity items together with a BasePageDetail created in the
 * constructor. getObject and getCount read the items by position, while getCurrentPage,
 * getPageCount and setCurrPage delegate to the BasePageDetail, so page state is kept only there. A
 * string key is stored alongside and starts empty.
 */
package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.util.ArrayList;
import java.util.List;

public class GodRepliesListEntity implements IListableObject{

	/**
	 * 大神回复列表
	 */
	private List<GodRepliesEntity> items = new ArrayList<GodRepliesEntity>();
	private String mKey = "";
	private BasePageDetail mBasePostList = null;

	
	public GodRepliesListEntity() {
		mBasePostList = new BasePageDetail();
	}
	public List<GodRepliesEntity> getItems() {
		return items;
	}
	public void setItems(List<GodRepliesEntity> items) {
		this.items = items;
	}
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getCount() minus 1, as List.get
	 * does.
	 */
	public Object getObject(int index) {
		return items.get(index);
	}

	public int getCount() {
		return items.size();
	}

	public int getCurrentPage() {
		return mBasePostList.getPageIndex();
	}

	public IListableObject getNewObject() {
		return null;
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
