/*
 * Checks that JokeXML.jsonJoke turns each humor element of an XML list reply into a JokeModel, in
 * document order. It also checks that a non-numeric number field makes the whole call throw.
 */
package com.lorlalix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlalix.model.JokeModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older joke lists read the XML API's joke-list reply through JokeXML. */
@RunWith(RobolectricTestRunner.class)
public class JokeXMLTest {

	@Test
	public void readsEachHumorOfAListReply() throws Exception {
		String reply = "<root><humor><humorId>101</humorId><title>Cat</title><writer>alice</writer><writerId>1</writerId>"
				+ "<showTime>2013-05-01 12:00:00</showTime><isPicture>true</isPicture><summary>A cat</summary>"
				+ "<coverPicture>http://jokes.example/img/101_1.jpg</coverPicture><digCount>12</digCount><commentNum>3</commentNum>"
				+ "<transferFrom>0</transferFrom></humor><humor><humorId>102</humorId><title>Dog</title><isPicture>false</isPicture>"
				+ "<digCount>4</digCount></humor></root>";
		// The second humor leaves out most fields, yet it is still read; its title is checked
		// below.
		List<JokeModel> jokes = new JokeXML().jsonJoke(reply);
		assertEquals(2, jokes.size());
		assertEquals(101, jokes.get(0).getHumorId());
		assertEquals("Cat", jokes.get(0).getTitles());
		assertTrue(jokes.get(0).getIsPicture());
		assertEquals(12, jokes.get(0).getDigCounts());
		assertEquals(3, jokes.get(0).getCommentNum());
		assertEquals("Dog", jokes.get(1).getTitles());
		// A root with no humor elements gives an empty list, not null.
		assertEquals(0, new JokeXML().jsonJoke("<root></root>").size());
	}

	/**
	 * A humorId of "x" fails the whole reply with NumberFormatException; the bad element is not
	 * skipped.
	 */
	@Test(expected = NumberFormatException.class)
	public void aNonNumericCountFailsTheReply() throws Exception {
		new JokeXML().jsonJoke("<root><humor><humorId>x</humorId></humor></root>");
	}
}
