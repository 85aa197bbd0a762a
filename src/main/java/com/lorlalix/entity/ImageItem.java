package com.lorlalix.entity;

import java.io.Serializable;

/**
 * One picture of a joke: its URL and title.
 */
public class ImageItem implements Serializable {
	private String picture;
	private String title;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
