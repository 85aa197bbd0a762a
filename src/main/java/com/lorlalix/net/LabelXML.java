/*
 * Parses a tag-list XML reply into LabelModel objects with a pull parser. Each tag start tag
 * creates a label, its tagId and tagName children fill it, and the tag end tag (any case) appends
 * it to the list and clears it. Both the list and the current label are instance fields reused
 * across calls.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.LabelModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 热门标签的XML为解析
 *
 */
public class LabelXML {
	LabelModel label;
	/**
	 * This initial list is replaced at each document start, so it is only returned if parsing
	 * never reaches START_DOCUMENT.
	 */
	List<LabelModel> labelList = new ArrayList<LabelModel>();
	/**
	 * 随机标签的XML翻译
	 */
	public List<LabelModel> getRandomLabel(String backString) throws Exception {
		String name = null;
		XmlPullParser jokeXmlPullParser = Xml.newPullParser();
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString.getBytes());
		jokeXmlPullParser.setInput(InputStream, "UTF-8");
		int type = jokeXmlPullParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT: {
				labelList = new ArrayList<LabelModel>();
				break;
			}
			case XmlPullParser.START_TAG: {
				name = jokeXmlPullParser.getName();
				if ("tag".equals(name)) {
					label = new LabelModel();
				}
				if ("tagId".equals(name)) {
					// tagId must be an integer; otherwise Integer.valueOf throws
					// NumberFormatException out of getRandomLabel.
					label.setTagid(Integer.valueOf(jokeXmlPullParser.nextText()));
				} else if ("tagName".equals(name)) {
					label.setTagname(jokeXmlPullParser.nextText());
				}
				break;
			}
			case XmlPullParser.END_TAG: {

				// The end-tag match ignores case, while the start-tag match is case-sensitive; the
				// null check prevents adding a null label.
				if (jokeXmlPullParser.getName().equalsIgnoreCase("tag")
						&& label != null) {
					labelList.add(label);
					label = null;
				}
				break;
			}
			}
			type = jokeXmlPullParser.next();
		}
		
		return labelList;
	}
}
