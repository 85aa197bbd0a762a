/*
 * Wraps a page of LatestEventsEntity items with a BasePageDetail and a string key. Unlike
 * HumorListEntity, the current page is kept in its own field starting at 1, while the page count
 * comes from the BasePageDetail. As a result, setCurrPage leaves the BasePageDetail's page index
 * untouched.
 */
package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.util.ArrayList;
import java.util.List;

public class LatesEventsListEntity implements IListableObject {

	/**
	 * 最近事件的列表实体 List实体类
	 */

	private List<LatestEventsEntity> items = new ArrayList<LatestEventsEntity>();
	private int mCurrentPage = 1;
	private String mKey = "";

	public LatesEventsListEntity() {
		mBasePostList = new BasePageDetail();
		mCurrentPage = 1;
	}

	/**
	 * Declared after the constructor but still assigned there, because field initializers run
	 * before the constructor body whatever their position in the class.
	 */
	private BasePageDetail mBasePostList = null;

	public List<LatestEventsEntity> getItems() {
		return items;
	}

	public void setItems(List<LatestEventsEntity> items) {
		this.items = items;
	}

	public Object getObject(int index) {
		return items.get(index);
	}

	public int getCount() {
		return items.size();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public IListableObject getNewObject() {
		return null;
	}

	public int getPageCount() {
		return mBasePostList.getPageCount();
	}

	public void setCurrPage(int value) {
		mCurrentPage = value;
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
