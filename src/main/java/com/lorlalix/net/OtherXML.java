/*
 * Parses an XML reply into JokeModel objects that carry only a result and a code. Each root start
 * tag creates a model, result and code children set its fields, and the matching closing tag adds
 * it to the list. All state is held in local variables, so separate calls share nothing.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.JokeModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OtherXML {
	public List<JokeModel> jsonOther(String backString) throws Exception {
		List<JokeModel> returnList = new ArrayList<JokeModel>();
		JokeModel joke = null;
		XmlPullParser jokeXmlPullParser = Xml.newPullParser();// 获取xml解析器对象
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString
				.getBytes());// 返回的是xml格式的字符转化成输入流
		jokeXmlPullParser.setInput(InputStream, "UTF-8");// 初始化xml解析器，有输入源
		int evevtType = jokeXmlPullParser.getEventType();// 获取xml解析事件的类型

		while (evevtType != XmlPullParser.END_DOCUMENT) {// 只要事件没有到最后一个，就继续解析。
			switch (evevtType) {
			case XmlPullParser.START_DOCUMENT:// 到达xml文档的开头
				// This replaces the empty list created above with another empty list. A reply with
				// no root element returns it empty.
				returnList = new ArrayList<JokeModel>();
				break;
			case XmlPullParser.START_TAG:// 开始解析某个结点
				String tagName = jokeXmlPullParser.getName();
				if ("root".equals(tagName)) {
					joke = new JokeModel();
				}
				// A result or code tag before any root start leaves joke null, which throws
				// NullPointerException.
				if ("result".equals(tagName)) {
					joke.setResult(jokeXmlPullParser.nextText());
				} else if ("code".equals(tagName)) {
					joke.setCode(jokeXmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:

				// The closing tag is matched case-insensitively, while the opening root check
				// above is case-sensitive.
				if (jokeXmlPullParser.getName().equalsIgnoreCase("root")
						&& joke != null) {
					returnList.add(joke);
					joke = null;
				}
				break;
			default:
				break;
			}
			evevtType = jokeXmlPullParser.next();
		}
		return returnList;
	}
}
