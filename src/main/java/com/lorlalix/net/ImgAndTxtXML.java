/*
 * Parses an XML reply into a list of ImgAndTxtModel entries with a pull parser. A content start
 * tag creates a new model, the txt and img children set its text and image fields, and an end tag
 * named c (any case) appends the model and clears it. The list and the current model are instance
 * fields shared by calls on the same instance.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.ImgAndTxtModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 图片及文字描述对应解析
 *
 */
public class ImgAndTxtXML {
	ImgAndTxtModel imgAndTxtModel;
	List<ImgAndTxtModel> imgandtxtList;
	/**
	 * 翻译图片和文字说明的XML文档
	 */
	public List<ImgAndTxtModel> getImgAndTxt(String backString)
			throws NumberFormatException, XmlPullParserException, IOException {
		String name = null;
		XmlPullParser jokeXmlPullParser = Xml.newPullParser();
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString.getBytes());
		jokeXmlPullParser.setInput(InputStream, "UTF-8");
		int type = jokeXmlPullParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT: {
				// A fresh list for each document, so results from earlier calls are not carried
				// over.
				imgandtxtList = new ArrayList<ImgAndTxtModel>();
				break;
			}
			case XmlPullParser.START_TAG: {
				name = jokeXmlPullParser.getName();
				// Starting a new model here replaces any model that no closing c tag has yet
				// added.
				if ("content".equals(name)) {
					imgAndTxtModel = new ImgAndTxtModel();
				}
				if ("txt".equals(name)) {
					// nextText leaves the parser on the txt end tag; the loop's next() then moves
					// past it, so that tag never reaches the END_TAG case.
					imgAndTxtModel.setTxt(jokeXmlPullParser.nextText());
				} else if ("img".equals(name)) {
					imgAndTxtModel.setImg(jokeXmlPullParser.nextText());
				}
				break;
			}
			case XmlPullParser.END_TAG: {

				// A model is added to the list only when an element named c closes; closing
				// content alone does not add it.
				if (jokeXmlPullParser.getName().equalsIgnoreCase("c")
						&& imgAndTxtModel != null) {
					imgandtxtList.add(imgAndTxtModel);
					imgAndTxtModel = null;
				}
				break;
			}
			}
			type = jokeXmlPullParser.next();
		}
		return imgandtxtList;
	}
}
