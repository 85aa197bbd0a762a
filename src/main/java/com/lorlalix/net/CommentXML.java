/*
 * Turns an XML reply string into a list of CommentModel objects using a pull parser. A comment
 * start tag creates a model, the userName, publishTime, content and floor children fill it, and
 * the matching end tag appends it to the list. The list and the model being built are instance
 * fields, so calls on one instance share them.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.CommentModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 获取评论列表方法
 */
public class CommentXML {
	String TAG = "CommentXML";
	CommentModel commentModel;
	List<CommentModel> commentList;
	public List<CommentModel> jsoncomment(String backString) throws Exception{
		String name = null;
		XmlPullParser commentModelXmlPullParser = Xml.newPullParser();
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString.getBytes());
		commentModelXmlPullParser.setInput(InputStream, "UTF-8");
		int type = commentModelXmlPullParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT: {
				// The list is created at the document start, so each call returns a fresh list
				// rather than adding to the previous one.
				commentList = new ArrayList<CommentModel>();
				break;
			}
			case XmlPullParser.START_TAG: {
				name = commentModelXmlPullParser.getName();
				// A child tag seen before any comment tag, or after one has closed, meets a null
				// commentModel at the setter calls below.
				if ("comment".equals(name)) {
					commentModel = new CommentModel();
				}
				if ("userName".equals(name)) {
					// nextText consumes the text and stops on the child's end tag; the loop's
					// next() then moves past it, so that end tag never reaches the END_TAG case.
					commentModel.setUsername(commentModelXmlPullParser.nextText());
				} else if ("publishTime".equals(name)) {
					commentModel.setPublishTime(commentModelXmlPullParser.nextText());
				} else if ("content".equals(name)) {
					commentModel.setContent(commentModelXmlPullParser.nextText());
				} else if ("floor".equals(name)) {
					// Integer.valueOf throws NumberFormatException on non-numeric floor text, and
					// that exception leaves the method.
					commentModel.setFloor(Integer.valueOf(commentModelXmlPullParser.nextText()));
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				// The end-tag match ignores case, while the start-tag match above is
				// case-sensitive; the null check stops an end tag without a started model from
				// adding null.
				if (commentModelXmlPullParser.getName().equalsIgnoreCase("comment")
						&& commentModel != null) {
					commentList.add(commentModel);
					// Clearing the model means a repeated end tag cannot add the same object
					// twice.
					commentModel = null;
				}
				break;
			}
			}
			type = commentModelXmlPullParser.next();
		}
		return commentList;
	}
	
}
