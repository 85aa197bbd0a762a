/*
 * Adds nothing to org.json.JSONObject; the constructor throws JSONException when the text is not a
 * JSON object.
 */
package com.lorlalix.lynn.oauth.json;

import org.json.JSONException;

/**
 * OAuth返回的JSON，即org.json的JSONObject
 */
public class JSONObject extends org.json.JSONObject {
	public JSONObject(String json) throws JSONException {
		super(json);
	}
}
