/*
 * Lets a file manager persist an object as one text line per item, plus optional per-item image
 * files. Lines are read back through stringToItem, and getCount sets how many items are written
 * and how many images are loaded.
 */
package com.lorlalix.local;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;

public interface ILocalObject {
	//按index存储字符串
	String itemToString(int index);
	//从一个字符串Load对象
	void stringToItem(String value);
	
	//获取文件名
	String getFileName();
	//获取列表大小
	int getCount();
	//是否有图片
	boolean hasImage();
	//index位置下图片名字，没有则返回NULL
	String imgFileName(int index);
	//存储index位置下的图片数据
	void saveImg(OutputStream os, int index);
	//加载index位置下的图片
	void loadImg(InputStream is, int index);
	//提示信息
	String getTip(Activity owner);
	//删除第index条数据
	void deleteItem(int index);
}
