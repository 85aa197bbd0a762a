/*
 * Holds a list of LabelEntity items and a BasePageDetail, both created in the constructor and
 * reached through getLabelList and getBaseListDetail.
 */
package com.lorlalix.entity;

import com.lorlalix.entity.baseEntity.BasePageDetail;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.util.ArrayList;

public class LabelList implements IListableObject {

	private ArrayList<LabelEntity> mLabelList = null;
	private BasePageDetail mBasePostList = null;

	public LabelList() {
		mLabelList = new ArrayList<LabelEntity>();
		mBasePostList = new BasePageDetail();
	}

	public BasePageDetail getBaseListDetail() {
		return mBasePostList;
	}

	public ArrayList<LabelEntity> getLabelList() {
		return mLabelList;
	}

	/**
	 * These positional and paging methods return fixed values and read neither mLabelList nor
	 * mBasePostList, so labels have to be read through getLabelList.
	 */
	public Object getObject(int index) {
		return null;
	}

	public int getCount() {
		return 0;
	}

	public int getCurrentPage() {
		return 0;
	}

	public IListableObject getNewObject() {
		return null;
	}

	public int getPageCount() {
		return 0;
	}

	public void setCurrPage(int value) {

	}

}
