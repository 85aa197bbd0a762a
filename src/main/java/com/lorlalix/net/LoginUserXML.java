/*
 * Turns a login reply string into LoginSucess objects with an Android pull parser. Each root start
 * tag creates a new object, its result, userId, code and token children fill it, and the closing
 * root tag adds it to the list. The list being built and the current object are kept in fields, so
 * they are shared by every call on the same instance.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.LoginSucess;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginUserXML {
	LoginSucess sucess;
	List<LoginSucess> list;

	public List<LoginSucess> pullloginAndRegisters(String backString)
			throws XmlPullParserException, IOException {

		XmlPullParser LoginXmlPullParser = Xml.newPullParser();

		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString
				.getBytes());
		LoginXmlPullParser.setInput(InputStream, "UTF-8");
		int evevtType = LoginXmlPullParser.getEventType();

		while (evevtType != XmlPullParser.END_DOCUMENT) {
			switch (evevtType) {
			case XmlPullParser.START_DOCUMENT:// 到达xml文档的开头
				// The list is created when the parser reports the start of the document, so a
				// reply with no root element gives an empty list.
				list = new ArrayList<LoginSucess>();
				break;
			case XmlPullParser.START_TAG:// 开始解析某个结点
				String tagName = LoginXmlPullParser.getName();
				if ("root".equals(tagName)) {
					sucess = new LoginSucess();
				}
				// The child tags only work after a root start tag. If one comes first, sucess is
				// null and the call throws NullPointerException.
				if ("result".equals(tagName)) {
					sucess.setResult(LoginXmlPullParser.nextText());
				} else if ("userId".equals(tagName)) {
					// Integer.valueOf throws NumberFormatException on empty or non-numeric userId
					// text, which ends the whole parse.
					sucess.setUserid(Integer.valueOf(LoginXmlPullParser
							.nextText()));
				} else if ("code".equals(tagName)) {
					sucess.setCode(LoginXmlPullParser.nextText());
				} else if ("token".equals(tagName)) {
					sucess.setToken(LoginXmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:

				if (LoginXmlPullParser.getName().equalsIgnoreCase("root")
						&& sucess != null) {
					list.add(sucess);
					// Resetting to null means that a second closing root tag with no new root
					// start does not add the same object twice.
					sucess = null;
				}
				break;
			default:
				break;
			}
			evevtType = LoginXmlPullParser.next();
		}
		return list;
	}

}
