package com.lorlalix.entity.baseEntity;

/**
 * A list that is read page by page.
 */
public interface IListableObject {
	public Object getObject(int index);

	public int getCount();

	public int getCurrentPage();

	public int getPageCount();

	public void setCurrPage(int value);

	public IListableObject getNewObject();
}
