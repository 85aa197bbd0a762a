/*
 * Parses an XML list of jokes into JokeModel objects with a pull parser. Each humor start tag
 * creates a model, recognised child tags fill its fields through nextText, and the humor end tag
 * (any case) appends it and clears it. Child tags outside a humor element are skipped by the null
 * check. The list and the current joke are instance fields shared between calls on the same
 * instance, and the list is replaced at each document start.
 */
package com.lorlalix.net;

import android.util.Xml;

import com.lorlalix.model.JokeModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 通过xml文档获得笑话List<Joke>
 * 
 */
public class JokeXML {
	static int recordCount = 0;
	String TAG = "JokeXML";
	JokeModel joke;
	List<JokeModel> jokeList;
	/**
	 * 段子对应的XML文档
	 */
	public List<JokeModel> jsonJoke(String backString) throws Exception {
		String name = null;
		XmlPullParser jokeXmlPullParser = Xml.newPullParser();
		ByteArrayInputStream InputStream = new ByteArrayInputStream(backString.getBytes());
		jokeXmlPullParser.setInput(InputStream, "UTF-8");
		int type = jokeXmlPullParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT: {
				// A new list per document, so each call returns only that reply's jokes.
				jokeList = new ArrayList<JokeModel>();
				break;
			}
			case XmlPullParser.START_TAG: {
				name = jokeXmlPullParser.getName();
				if ("humor".equals(name)) {
					joke = new JokeModel();
				}
				// Guards against child tags arriving before the first humor tag or after one has
				// closed; those values are discarded.
				if (joke != null) {
					if ("humorId".equals(name)) {
						// Integer.valueOf throws NumberFormatException on non-numeric text, and
						// that exception leaves jsonJoke.
						joke.setHumorId(Integer.valueOf(jokeXmlPullParser.nextText()));
					} else if ("title".equals(name)) {
						joke.setTitles(jokeXmlPullParser.nextText());
					} else if ("writer".equals(name)) {
						joke.setWriter(jokeXmlPullParser.nextText());
					} else if ("writerId".equals(name)) {
						joke.setWriterId(Integer.valueOf(jokeXmlPullParser.nextText()));
					} else if ("showTime".equals(name)) {
						joke.setShowTime(jokeXmlPullParser.nextText());
					} else if ("isPicture".equals(name)) {
						// Boolean.valueOf gives true only for "true" in any case; any other text,
						// including empty, gives false.
						joke.setIsPicture(Boolean.valueOf(jokeXmlPullParser.nextText()));
					} else if ("summary".equals(name)) {
						joke.setSummary(jokeXmlPullParser.nextText());
					} else if ("coverPicture".equals(name)) {
						// The coverPicture element is stored through setPhoto.
						joke.setPhoto(jokeXmlPullParser.nextText());
					} else if ("digCount".equals(name)) {
						joke.setDigCounts(Integer.valueOf(jokeXmlPullParser.nextText()));
					} else if ("commentNum".equals(name)) {
						joke.setCommentNum(Integer.valueOf(jokeXmlPullParser.nextText()));
					} else if ("transferFrom".equals(name)) {
						joke.setTransferFrom(Integer.valueOf(jokeXmlPullParser.nextText()));
					}
					
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				// The null check stops an unmatched end tag from adding null.
				if (jokeXmlPullParser.getName().equalsIgnoreCase("humor")
						&& joke != null) {
					jokeList.add(joke);
					// Clearing the joke means later tags outside a humor element are ignored until
					// the next humor starts.
					joke = null;
				}
				break;
			}
			}
			type = jokeXmlPullParser.next();
		}
		return jokeList;
	}
}
