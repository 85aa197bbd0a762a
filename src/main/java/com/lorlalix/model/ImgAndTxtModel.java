/*
 * Serializable pair of a picture address and a caption. The getters turn an unset field into "",
 * while the fields themselves may still hold null.
 */
package com.lorlalix.model;

import java.io.Serializable;

/**
 * 段子详情的一块：图片地址和文字说明。没有的一项为""，不为null
 */
public class ImgAndTxtModel implements Serializable {
	String img;
	String txt;
	public String getImg() {
		return img == null ? "" : img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTxt() {
		return txt == null ? "" : txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
}
