/*
 * Parses a generic status reply into ResultModel objects, each with a result and a code. A root
 * start tag creates a model, result and code children set its fields, and the closing root tag
 * adds it to the list. NetApi uses this parser for posts, feedback and comments. State is local,
 * so every call is independent.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.ResultModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultXML {
	public List<ResultModel> getResult(String backString)
			throws XmlPullParserException, IOException {

		ResultModel resultModel = null;
		List<ResultModel> resultList = new ArrayList<ResultModel>();

		XmlPullParser xmlPullParser = Xml.newPullParser();
		// 获取xml解析器对象
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString
				.getBytes());// 返回的是xml格式的字符转化成输入流
		xmlPullParser.setInput(InputStream, "UTF-8");// 初始化xml解析器，有输入源
		int flag = xmlPullParser.getEventType();// 获取xml解析事件的类型

		while (flag != XmlPullParser.END_DOCUMENT) {// 只要事件没有到最后一个，就继续解析。
			switch (flag) {
			case XmlPullParser.START_DOCUMENT:// 到达xml文档的开头
				// The list is made again at the start of the document, so input with no root
				// element returns an empty list.
				resultList = new ArrayList<ResultModel>();
				break;
			case XmlPullParser.START_TAG:// 开始解析某个结点
				String tagName = xmlPullParser.getName();
				if ("root".equals(tagName)) {
					resultModel = new ResultModel();
				}
				// Other child tags are skipped. A result or code tag before any root throws
				// NullPointerException because resultModel is still null.
				if ("result".equals(tagName)) {
					resultModel.setResult(xmlPullParser.nextText());
				} else if ("code".equals(tagName)) {
					resultModel.setCode(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:

				// The root end tag is matched case-insensitively, and the null check stops a
				// repeated closing tag from adding an empty entry.
				if (xmlPullParser.getName().equalsIgnoreCase("root")
						&& resultModel != null) {
					resultList.add(resultModel);
					resultModel = null;
				}
				break;
			default:
				break;
			}
			flag = xmlPullParser.next();
		}
		return resultList;
	}
}
