/*
 * Serializable label; the id can be set but has no getter, and an unset id stays 0.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 标签：编号和名称
 */
public class LabelModel implements Serializable {
	int tagid;
	String tagname;
	public void setTagid(int tagid) {
		this.tagid = tagid;
	}
	public String getTagname() {
		return tagname;
	}
	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
