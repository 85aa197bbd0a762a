/*
 * Parses a photo list reply into PhotoModel objects. Each picture start tag creates a model, its
 * title, pictureURL, pictureSize, digCount, commentNum and humorId children fill it, and the
 * closing picture tag adds it to the list. The current model and the list are fields, so calls on
 * one instance share them, and NetApi keeps a single instance.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.PhotoModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PhotoXML {
	PhotoModel photoModel;
	List<PhotoModel> phList;

	public List<PhotoModel> jsonPhoto(String backString) throws Exception {

		XmlPullParser jokeXmlPullParser = Xml.newPullParser();// 获取xml解析器对象
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString
				.getBytes());// 返回的是xml格式的字符转化成输入流
		jokeXmlPullParser.setInput(InputStream, "UTF-8");// 初始化xml解析器，有输入源
		int evevtType = jokeXmlPullParser.getEventType();// 获取xml解析事件的类型

		while (evevtType != XmlPullParser.END_DOCUMENT) {// 只要事件没有到最后一个，就继续解析。
			switch (evevtType) {
			case XmlPullParser.START_DOCUMENT:// 到达xml文档的开头
				// A new list is made for every document, so the list returned by an earlier call
				// is not changed by this one.
				phList = new ArrayList<PhotoModel>();
				break;
			case XmlPullParser.START_TAG:// 开始解析某个结点
				String tagName = jokeXmlPullParser.getName();
				// Records are marked by picture tags, so a reply with three picture elements gives
				// three models. A child tag that appears before any picture start throws
				// NullPointerException.
				if ("picture".equals(tagName)) {
					photoModel = new PhotoModel();
				}
				if ("title".equals(tagName)) {
					photoModel.setTitle(jokeXmlPullParser.nextText());
				} else if ("pictureURL".equals(tagName)) {
					photoModel.setPictureURL(jokeXmlPullParser.nextText());
				} else if ("pictureSize".equals(tagName)) {
					photoModel.setPictureSize(jokeXmlPullParser.nextText());
				} else if ("digCount".equals(tagName)) {
					// The three counters are parsed with Integer.valueOf. Empty or non-numeric
					// text throws NumberFormatException and ends the whole parse.
					photoModel.setDigCount(Integer.valueOf(jokeXmlPullParser
							.nextText()));
				} else if ("commentNum".equals(tagName)) {
					photoModel.setCommentNum(Integer.valueOf(jokeXmlPullParser
							.nextText()));
				} else if ("humorId".equals(tagName)) {
					photoModel.setHoumorId(Integer.valueOf(jokeXmlPullParser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:

				if (jokeXmlPullParser.getName().equalsIgnoreCase("picture")
						&& photoModel != null) {
					phList.add(photoModel);
					// Resetting to null stops a stray second closing picture tag from adding the
					// same model again.
					photoModel = null;
				}
				break;
			default:
				break;
			}
			evevtType = jokeXmlPullParser.next();
		}
		return phList;
	}
}
