/*
 * Reads a push-message XML string with a pull parser and builds a HumorEntity from its HumorId,
 * HumorTitle, CurrentTime and HumorSummary elements. It returns null when a code element holds
 * "201". The entity and the code are kept in instance fields that the loop writes as it walks the
 * parser events.
 */
package com.lorlalix.json;

import android.util.Xml;

import com.lorlalix.entity.HumorEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析推送消息的XML
 *
 */
public class PushXML {

	HumorEntity joke = null;
	String resultCode="";

	public HumorEntity getPushJoke(String backString) throws Exception {
		XmlPullParser pushJokeXmlPullParser = Xml.newPullParser();
		InputStream inputStream = new ByteArrayInputStream(backString.getBytes());
		pushJokeXmlPullParser.setInput(inputStream, "UTF-8");
		int evtType = pushJokeXmlPullParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			switch (evtType) {
			case XmlPullParser.START_DOCUMENT:
				joke = new HumorEntity();
				break;
			case XmlPullParser.START_TAG:
				String tag = pushJokeXmlPullParser.getName();
				if ("root".equals(tag)) {
					// A root start tag replaces the entity with a fresh one, dropping any fields
					// read before it.
					joke = new HumorEntity();
				}
				if (joke != null) {
					if ("HumorId".equals(tag)) {
						// nextText() reads the element text and leaves the parser on its end tag.
						// A non-numeric id throws NumberFormatException to the caller.
						joke.setHumorId(Integer.valueOf(pushJokeXmlPullParser.nextText()));
					} else if ("HumorTitle".equals(tag)) {
						joke.setTitles(pushJokeXmlPullParser.nextText());
					} else if ("CurrentTime".equals(tag)) {
						joke.setShowTime(pushJokeXmlPullParser.nextText());
					} else if ("HumorSummary".equals(tag)) {
						joke.setSummary(pushJokeXmlPullParser.nextText());
					} else if ("code".equals(tag)) {
						resultCode= String.valueOf(pushJokeXmlPullParser.nextText());
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				if (pushJokeXmlPullParser.getName().equalsIgnoreCase("root")) {

				}
				break;
			}
			evtType = pushJokeXmlPullParser.next();// 如果没有这句导致死循环
		}
		if (resultCode.equals("201")) {
			return null;
		}else {
			return joke;
		}
	}
}
