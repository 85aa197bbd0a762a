/*
 * Holds a label's id and name; the id has only a setter, while the name can be both set and read.
 */
package com.lorlalix.entity;

/**
 * A label (tag) of jokes.
 */
public class LabelEntity {
	private int labelID;
	private String labelName;

	public void setLabelID(int labelID) {
		this.labelID = labelID;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
}
