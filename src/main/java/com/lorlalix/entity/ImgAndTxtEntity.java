package com.lorlalix.entity;

import java.io.Serializable;

/**
 * One block of a joke or comment body: a picture URL or a text, "" when absent.
 */
public class ImgAndTxtEntity implements Serializable {
	private String img = "";
	private String txt = "";

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
