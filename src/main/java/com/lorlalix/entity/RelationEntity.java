package com.lorlalix.entity;

/**
 * A joke related to the one shown: its id and title.
 */
public class RelationEntity {
	private int humorID;
	private String humorTitle;

	public int getHumorID() {
		return humorID;
	}

	public void setHumorID(int humorID) {
		this.humorID = humorID;
	}

	public String getHumorTitle() {
		return humorTitle;
	}

	public void setHumorTitle(String humorTitle) {
		this.humorTitle = humorTitle;
	}
}
