package com.lorlalix.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问XML接口的HTTP客户端
 */
public class HttpCli {
	String TAG = "HttpCli";
	Context context;

	public HttpCli(Context context) {
		this.context = context;
	}

	/**
	 * GET, the body read as UTF-8. Any failure or a status other than 200 gives "".
	 */
	public String httpRequest(String url) {
		byte[] body = download(url);
		try {
			return body == null ? "" : new String(body, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GET, the body's bytes; null on any failure or a status other than 200.
	 */
	public byte[] download(String url) {
		HttpURLConnection con = null;
		try {
			con = open(url, "GET");
			if (con.getResponseCode() != 200) {
				return null;
			}
			InputStream is = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "download:" + e.toString());
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * HEAD, the Content-Length the server gives; -1 when unknown or on failure.
	 */
	public int httpRequestHead(String url) {
		HttpURLConnection con = null;
		try {
			con = open(url, "HEAD");
			return con.getResponseCode() == 200 ? con.getContentLength() : -1;
		} catch (Exception e) {
			Log.e(TAG, "httpRequestHead:" + e.toString());
			return -1;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	private HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(20 * 1000);
		con.setReadTimeout(60 * 1000);
		con.setRequestMethod(method);
		return con;
	}
}
