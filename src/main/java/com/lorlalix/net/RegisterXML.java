/*
 * Parses a registration reply into RegisterModel objects. Each root start tag creates a model, its
 * result, token, userid and code children fill it, and the closing root tag adds it to the list.
 * State is kept in local variables, so every call starts fresh and returns its own list.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.RegisterModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RegisterXML {
	public List<RegisterModel> getRegisterModels(String backString)
			throws Exception {
		List<RegisterModel> registerList = new ArrayList<RegisterModel>();
		RegisterModel registerModel = null;
		XmlPullParser jokeXmlPullParser = Xml.newPullParser();
		// 获取xml解析器对象
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString
				.getBytes());// 返回的是xml格式的字符转化成输入流
		jokeXmlPullParser.setInput(InputStream, "UTF-8");// 初始化xml解析器，有输入源
		int evevtType = jokeXmlPullParser.getEventType();// 获取xml解析事件的类型

		while (evevtType != XmlPullParser.END_DOCUMENT) {// 只要事件没有到最后一个，就继续解析。
			switch (evevtType) {
			case XmlPullParser.START_DOCUMENT:// 到达xml文档的开头
				registerList = new ArrayList<RegisterModel>();
				break;
			case XmlPullParser.START_TAG:// 开始解析某个结点
				String tagName = jokeXmlPullParser.getName();
				// Fields are set only inside a root. A child tag with no root before it finds
				// registerModel null and throws NullPointerException.
				if ("root".equals(tagName)) {
					registerModel = new RegisterModel();
				}
				if ("result".equals(tagName)) {
					registerModel.setResult(jokeXmlPullParser.nextText());
				} else if ("token".equals(tagName)) {
					registerModel.setToken(jokeXmlPullParser.nextText());
				} else if ("userid".equals(tagName)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// which stops the parse.
					registerModel.setUserId(Integer.parseInt(jokeXmlPullParser
							.nextText()));
				} else if ("code".equals(tagName)) {
					registerModel.setCode(jokeXmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:

				if (jokeXmlPullParser.getName().equalsIgnoreCase("root")
						&& registerModel != null) {
					registerList.add(registerModel);
					// Clearing the model after adding it means a later root start builds a new
					// object instead of changing the one already in the list.
					registerModel = null;
				}
				break;
			default:
				break;
			}
			evevtType = jokeXmlPullParser.next();
		}
		return registerList;
	}
}
