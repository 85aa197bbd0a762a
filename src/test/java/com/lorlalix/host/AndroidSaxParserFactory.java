package com.lorlalix.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host adaptation: Android's default SAX parser processes namespaces, so handlers get localName
 * (net/JokeMessageXML matches it); the JVM's default leaves localName empty. Chosen through the
 * javax.xml.parsers.SAXParserFactory property (surefire's argLine), it is the JVM's parser with namespaces on.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
	private final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

	public AndroidSaxParserFactory() {
		jvm.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return jvm.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jvm.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jvm.getFeature(name);
	}
}
