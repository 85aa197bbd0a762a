/*
 * Wraps a page of HumorEntity items with a BasePageDetail created in the constructor. Item access
 * goes to the list, and getCurrentPage, getPageCount and setCurrPage all delegate to the
 * BasePageDetail, so paging state is kept there rather than in this class. An integer key starts
 * at 1.
 */
package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.util.ArrayList;
import java.util.List;

public class HumorListEntity implements IListableObject{
	
	/**
	 * 段子列表的List类
	 *  主要是用于真实的数据来说，是一个完整的service中的列表实例
	 */
	
	private List<HumorEntity> items = new ArrayList<HumorEntity>();
	private int key = 1;
	private BasePageDetail pageInfo = null;
	
	public HumorListEntity(){
		pageInfo = new BasePageDetail();
	}

	public List<HumorEntity> getItems() {
		return items;
	}

	/**
	 * Replaces the list reference, so getCount and getObject then read the new list.
	 */
	public void setItems(List<HumorEntity> items) {
		this.items = items;
	}

	public Object getObject(int index) {
		return items.get(index);
	}

	public int getCount() {
		return items.size();
	}

	public int getCurrentPage() {
		return pageInfo.getPageIndex();
	}

	public int getPageCount() {
		return pageInfo.getPageCount();
	}

	public void setCurrPage(int value) {
		pageInfo.setPageIndex(value);
	}
	
	public BasePageDetail getPageInfo() {
		return pageInfo;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int value) {
		this.key = value;
	}

	public IListableObject getNewObject() {
		return null;
	}
}
