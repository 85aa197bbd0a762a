/*
 * Holds a post's title and body text as two strings, created only through the default constructor,
 * so both start null.
 */
package com.lorlalix.model;

public class faTieModel {
	/** titleString : 标题
	 * contentString : 内容
	 */
	String titleString;
	String contentString;
	/**
	 * The accessors are protected, so only classes in com.lorlalix.model and subclasses can use
	 * them; toString is the only public view.
	 */
	protected String getTitleString() {
		return titleString;
	}
	protected void setTitleString(String titleString) {
		this.titleString = titleString;
	}
	protected String getContentString() {
		return contentString;
	}
	protected void setContentString(String contentString) {
		this.contentString = contentString;
	}
	@Override
	public String toString() {
		return "faTieUtil [titleString=" + titleString + ", contentString="
				+ contentString + "]";
	}
	
}
