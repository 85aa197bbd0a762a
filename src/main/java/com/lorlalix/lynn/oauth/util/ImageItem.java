/*
 * Pairs an upload's file name with its bytes; only the content has a getter.
 */
package com.lorlalix.lynn.oauth.util;

/**
 * 上传的图片：文件名和内容
 */
public class ImageItem {
	private String name;
	private byte[] content;

	public ImageItem(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
