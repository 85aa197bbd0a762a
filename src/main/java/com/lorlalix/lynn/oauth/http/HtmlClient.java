/*
 * Fetches a URL with an "Android" User-Agent and returns the UTF-8 body with its lines joined
 * without separators. A non-200 status returns just the code as text, e.g. "404". An exception
 * after the buffer is created returns whatever was read so far.
 */
package com.lorlalix.lynn.oauth.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * 根据URL读取结果
 */
public class HtmlClient {
	public static String getHtml(String url){
		HttpURLConnection connection = null;
		StringBuffer buffer = null;
		BufferedReader reader = null;
		try {
			URL server = new URL(url);
			connection = (HttpURLConnection)server.openConnection();
			connection.setRequestProperty("User-Agent", "Android");
			buffer = new StringBuffer("");
			int responseCode = connection.getResponseCode(); 
			if(responseCode != 200){
				return "" + responseCode;
			}
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"));
			String temp;
			while ((temp = reader.readLine()) != null) {
				buffer.append(temp);
			}
		} catch (MalformedURLException e) {
			Log.e("getHtml_1", e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("getHtml_2", e.toString());
		} catch (IOException e) {
			Log.e("getHtml_3", e.toString());
		} finally{
			try {
				if(reader != null){
					reader.close();
				}
			} catch (IOException e) {
				Log.e("getHtml_4", e.toString());
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return buffer.toString();
	}
}
