/*
 * Holds the paging state of a list: the index starts at 1 and the other values at 0 until their
 * setters run. Page size and item count have setters only.
 */
package com.lorlalix.entity.baseEntity;

/**
 * Paging of a server list. Pages count from 1.
 */
public class BasePageDetail {
	/**
	 * Starts at 1, so a new list asks for the first page.
	 */
	private int mPageIndex = 1;
	private int mPageCount = 0;
	private int mPageSize = 0;
	private int mItemsCount = 0;

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int value) {
		mPageIndex = value;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int value) {
		mPageCount = value;
	}

	public void setPageSize(int value) {
		mPageSize = value;
	}

	public void setItemsCount(int value) {
		mItemsCount = value;
	}
}
