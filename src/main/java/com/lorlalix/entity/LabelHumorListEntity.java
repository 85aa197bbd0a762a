/*
 * Wraps a page of HumorEntity items with a BasePageDetail created in the constructor and a string
 * key that starts empty. Item access reads the list by position, and getCurrentPage, getPageCount
 * and setCurrPage delegate to the BasePageDetail, which getBaseListDetail exposes to callers.
 */
package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.util.ArrayList;
import java.util.List;

public class LabelHumorListEntity implements IListableObject{
	private List<HumorEntity> items = new ArrayList<HumorEntity>();
	private String mKey = "";
	private BasePageDetail mBasePostList = null;
	
	public LabelHumorListEntity() {
		mBasePostList = new BasePageDetail();
	}
	
	public List<HumorEntity> getItems() {
		return items;
	}
	public void setItems(List<HumorEntity> items) {
		this.items = items;
	}
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getCount() minus 1.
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
