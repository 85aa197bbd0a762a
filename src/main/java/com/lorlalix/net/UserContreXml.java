/*
 * Parses the user centre reply with an XML pull parser into a list holding one model per root
 * element. A root start tag opens a model, the known child tags fill it, and the matching root end
 * tag adds it to the list.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.UserContreModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户中心信息的XML解析：<root><name/><face/><publishedNum/><smiledNum/><commentedNum/></root>
 */
public class UserContreXml {
	public ArrayList<UserContreModel> getUserData(String backString)
			throws XmlPullParserException, IOException {
		ArrayList<UserContreModel> userList = new ArrayList<UserContreModel>();
		UserContreModel user = null;
		XmlPullParser parser = Xml.newPullParser();
		// The string is turned back into UTF-8 bytes, so the parser reads it with the encoding it
		// is given.
		parser.setInput(new ByteArrayInputStream(backString.getBytes("UTF-8")), "UTF-8");
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("root".equals(name)) {
					user = new UserContreModel();
				} else if (user != null) {
					if ("name".equals(name)) {
						user.setName(parser.nextText());
					} else if ("face".equals(name)) {
						user.setFace(parser.nextText());
					} else if ("publishedNum".equals(name)) {
						// Integer.valueOf throws NumberFormatException on empty or non-numeric
						// text, and that exception leaves this method.
						user.setPublishedNum(Integer.valueOf(parser.nextText()));
					} else if ("smiledNum".equals(name)) {
						user.setSmiledNum(Integer.valueOf(parser.nextText()));
					} else if ("commentedNum".equals(name)) {
						user.setCommentedNum(Integer.valueOf(parser.nextText()));
					}
				}
			} else if (type == XmlPullParser.END_TAG && "root".equals(parser.getName()) && user != null) {
				userList.add(user);
				// Clearing the reference keeps tags after a closed root from changing a model that
				// is already in the list.
				user = null;
			}
			type = parser.next();
		}
		return userList;
	}
}
