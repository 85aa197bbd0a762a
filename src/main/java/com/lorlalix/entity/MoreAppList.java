/*
 * Wraps a list of MoreAppItemEntity entries with a BasePageDetail, both created in the
 * constructor. getObject and getCount read the list, and getPageCount delegates to the
 * BasePageDetail. The current page lives in its own field, which starts at 1 and changes only
 * through setCurrPage.
 */
package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreAppList implements IListableObject,Serializable {

	/**
	 * 对于第三方的apk下载界面，博主博客园以及邮箱的介绍
	 */
	
	private int mCurrentPage = 1; // 当前的页数
	private BasePageDetail mBasePostList = null;
	private ArrayList<MoreAppItemEntity> detailList = null;  //列表的实体类
	

	public MoreAppList() {
		detailList = new ArrayList<MoreAppItemEntity>();
		mBasePostList = new BasePageDetail();
	}

    public ArrayList<MoreAppItemEntity> getDetailList() {
    	return detailList;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getCount() minus 1.
	 */
	public Object getObject(int index) {
		return detailList.get(index);
	}

	public int getCount() {
		return detailList.size();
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

}
