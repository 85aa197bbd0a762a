/*
 * Adapts the push reply parser's result to the older model by copying its id, titles, show time
 * and summary; no other fields are copied.
 */
package com.lorlalix.net;

import com.lorlalix.entity.HumorEntity;
import com.lorlalix.json.PushXML;
import com.lorlalix.model.JokeModel;

/**
 * 推送消息的XML解析（旧界面用JokeModel）：由json.PushXML解析，再转成JokeModel
 */
public class pushXML {
	/**
	 * Null when the server answers code "201" (nothing new).
	 */
	public JokeModel getPushJoke(String backString) throws Exception {
		HumorEntity humor = new PushXML().getPushJoke(backString);
		// A null from the parser is passed on, so callers must handle null.
		if (humor == null) {
			return null;
		}
		JokeModel joke = new JokeModel();
		joke.setHumorId(humor.getHumorId());
		joke.setTitles(humor.getTitles());
		joke.setShowTime(humor.getShowTime());
		joke.setSummary(humor.getSummary());
		return joke;
	}
}
