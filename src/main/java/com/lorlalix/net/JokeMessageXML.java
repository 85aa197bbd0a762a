/*
 * Parses one joke-detail XML reply with SAX into a single JokeMessageModel and returns it in a
 * one-element list. jokeMessage builds a namespace-aware reader, gives it a new JokeHandler, and
 * takes the handler's model after parsing. JokeHandler works as a small state machine:
 * startElement sets currentstate from the element's local name, characters writes the text into
 * the matching model field, and endElement attaches img and txt entries to the model. Parser
 * setup, SAX and I/O failures are logged and produce an empty list; a NumberFormatException from a
 * numeric field is not caught.
 */
package com.lorlalix.net;

import android.util.Log;

import com.lorlalix.model.ImgAndTxtModel;
import com.lorlalix.model.JokeMessageModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xML转化JavaBean
 * 
 */
public class JokeMessageXML {
	public List<JokeMessageModel> jokeMessage(String backString) {
		List<JokeMessageModel> jokeMessagelList = new ArrayList<JokeMessageModel>();
		try {

			// 实例化
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill localName, which every comparison in startElement
			// and endElement relies on.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// A new handler for each call, so the state and model from one parse never leak into
			// the next.
			JokeHandler jokehand = new JokeHandler();// 继承DefaultHandler的JokeHandler对象
			reader.setContentHandler(jokehand);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					backString.getBytes());
			reader.parse(new InputSource(inputStream));
			// The model is created in startDocument, so a document with no recognised elements
			// still yields one model with default values.
			JokeMessageModel jokemessageresult = jokehand.getJokeMessagaModel();
			// Reached only when parse finishes without an exception, so the list holds either
			// exactly one model or none.
			jokeMessagelList.add(jokemessageresult);

		}

		catch (ParserConfigurationException e) {
			Log.e(this.getClass().getSimpleName(), "ParserConfigurationException:"
					+ e.toString());
		} catch (SAXException e) {
			Log.e(this.getClass().getSimpleName(), "SAXException:" + e.toString());
		} catch (IOException e) {
			Log.e(this.getClass().getSimpleName(), "IOException:" + e.toString());
		}

		// Empty when one of the three caught exceptions occurred.
		return jokeMessagelList;
	}

	/**
	 * 继承DefaultHandler，用于处理相应的XML文档格式
	 */
	class JokeHandler extends DefaultHandler {
		JokeHandler() {
		}

		public JokeMessageModel getJokeMessagaModel() {
			return jokeMessagaModel;
		}

		/**
		 * For every state except TXT, the state drops back to 0 after storing text. Example: in
		 * "<title>Hi</title>\n<writer>", "Hi" sets the title, and the newline between the tags
		 * arrives with state 0 and is ignored. A text node that SAX splits across several calls
		 * keeps only its first chunk.
		 */
		@Override
		public void characters(char[] ch, int start, int length) {
			String str = new String(ch, start, length);
			switch (currentstate) {
			case HUMOR_ID:
				// parseInt throws NumberFormatException on non-numeric or empty text, and
				// jokeMessage does not catch it.
				jokeMessagaModel.setHumorid(Integer.parseInt(str));
				currentstate = 0;
				break;
			case TITLE:
				jokeMessagaModel.setTitle(str);
				currentstate = 0;
				break;
			case WRITER_ID:
				jokeMessagaModel.setWriterid(Integer.parseInt(str));
				currentstate = 0;
				break;
			case WRITER:
				jokeMessagaModel.setWriter(str);
				currentstate = 0;
				break;
			case FACE:
				jokeMessagaModel.setFace(str);
				currentstate = 0;
				break;
			case PUBLISH_TIME:
				jokeMessagaModel.setPublishtime(str);
				currentstate = 0;
				break;
			case SMILE_NUM:
				int smilenum = Integer.parseInt(str);
				jokeMessagaModel.setSmiledNum(smilenum);
				currentstate = 0;
				break;
			case NOT_SMILE_NUM:
				int notsmilenum = Integer.parseInt(str);
				jokeMessagaModel.setNotsmiledNum(notsmilenum);
				currentstate = 0;
				break;
			case PRE:
				jokeMessagaModel.setPre(Integer.parseInt(str));
				currentstate = 0;
				break;
			case NEXT:
				jokeMessagaModel.setNext(Integer.parseInt(str));
				currentstate = 0;
				break;
			case IMG:
				// Writes into the ImgAndTxtModel created when the img element started.
				imgAndTxtModel.setImg(str);
				currentstate = 0;
				break;
			case TXT:
				// The state is not reset here, so every chunk of txt text overwrites the previous
				// one; endElement resets it.
				imgAndTxtModel.setTxt(str.trim());
				break;
			}
		}

		@Override
		public void startDocument() throws SAXException {
			// The model is created once per document, before any element; characters assumes it is
			// already non-null.
			jokeMessagaModel = new JokeMessageModel();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// root and humor are only containers, so their own text is ignored.
			if (localName.equals("root")) {
				currentstate = 0;
			} else if (localName.equals("humor")) {
				currentstate = 0;
			} else if (localName.equals("humorId")) {
				currentstate = HUMOR_ID;
			} else if (localName.equals("title")) {
				currentstate = TITLE;
			} else if (localName.equals("writerId")) {
				currentstate = WRITER_ID;
			} else if (localName.equals("writer")) {
				currentstate = WRITER;
			} else if (localName.equals("face")) {
				currentstate = FACE;
			} else if (localName.equals("publishTime")) {
				currentstate = PUBLISH_TIME;
			} else if (localName.equals("smiledNum")) {
				currentstate = SMILE_NUM;
			} else if (localName.equals("notSmiledNum")) {
				currentstate = NOT_SMILE_NUM;
			} else if (localName.equals("pre")) {
				currentstate = PRE;
			} else if (localName.equals("next")) {
				currentstate = NEXT;
			} else if (localName.equals("img")) {
				// img and txt each create their own ImgAndTxtModel, so an img followed by a txt
				// becomes two list entries, one holding only the image and one holding only the
				// text.
				currentstate = IMG;
				imgAndTxtModel = new ImgAndTxtModel();
			} else if (localName.equals("txt")) {
				currentstate = TXT;
				imgAndTxtModel = new ImgAndTxtModel();
			} else {
				// Any unrecognised element clears the state, so its text is dropped.
				currentstate = 0;
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The model is added when img closes even if the element had no text, in which case
			// its image stays unset.
			if (localName.equals("img")) {
				jokeMessagaModel.addImgAndTxtModel(imgAndTxtModel);
			} else if (localName.equals("txt")) {
				jokeMessagaModel.addImgAndTxtModel(imgAndTxtModel);
				// Clearing the state here stops whitespace after a txt element from overwriting
				// its text.
				currentstate = 0;
			}
		}

		/**
		 * The single model built for the document; it is read through getJokeMessagaModel after
		 * parsing.
		 */
		private JokeMessageModel jokeMessagaModel;
		private ImgAndTxtModel imgAndTxtModel;
		/**
		 * State codes 1 to 12 choose which field characters fills; 0 means the text is ignored.
		 */
		private final int HUMOR_ID = 1;
		private final int TITLE = 2;
		private final int WRITER_ID = 3;
		private final int WRITER = 4;
		private final int FACE = 5;
		private final int PUBLISH_TIME = 6;
		private final int SMILE_NUM = 7;
		private final int NOT_SMILE_NUM = 8;
		private final int PRE = 9;
		private final int NEXT = 10;
		private final int IMG = 11;
		private final int TXT = 12;
		private int currentstate = 0;

	}

}
