/*
 * Sends a multipart/form-data POST and returns the server's reply. post() first builds the whole
 * body in memory: one file part per non-null Bitmap through addImageContent, then one text part
 * per name/value pair through addFormField, then the closing boundary. Only after that does it
 * open the connection and write the buffer. On HTTP 200 the reply lines are joined, URL-decoded
 * and returned; any other status, or an I/O error, reaches the caller as a RuntimeException.
 */
package com.lorlalix.net;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class ImageTools {

	/**
	 * Replaced with a new buffer on every post call; it holds the complete request body before
	 * anything is sent.
	 */
	ByteArrayOutputStream byteOut;
	final String multipart_form_data = "multipart/form-data";

	final String twoHyphens = "--";

	/**
	 * Marks where each part starts and ends; the same text must appear in the Content-Type header
	 * and in the body.
	 */
	final String boundary = "****************fD4fH3gL0hK7aI6";

	final String lineEnd = "\r\n";

	/**
	 * Starts as "notnet" and is overwritten only by a successful reply, which is the only case
	 * where post returns.
	 */
	String result = "notnet";

	/**
	 * Writes one part in this order: boundary line, disposition header, octet-stream content type,
	 * blank line, JPEG bytes, then CRLF. The caller's Bitmap is recycled here and cannot be drawn
	 * or compressed again afterwards.
	 */
	private void addImageContent(Bitmap bitmap, ByteArrayOutputStream out) {

		byte[] head = null, foot = null;

		StringBuilder sb = new StringBuilder();

		byte[] imagedata = null;

		String filename = "";

		// With a null bitmap the part is still written, with an empty filename and no data; post
		// never passes null.
		if (bitmap != null) {

			filename = "image.jpg";

			// 读取图片字节数组

			ByteArrayOutputStream imageOut = new ByteArrayOutputStream();

			// Quality 100 keeps the JPEG at its largest; the bytes are collected in memory before
			// being copied into out.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);

			// Recycling frees the pixel memory as soon as the bytes exist, because the whole body
			// is about to be held in memory too.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			imagedata = imageOut.toByteArray();

			System.gc();
		}

		// 添加头数据

		sb.append(twoHyphens + boundary + lineEnd);
		// Every image uses the same field name, so two bitmaps produce two parts both named file1.
		String para_name = "file1";
		sb.append("Content-Disposition: form-data; name=\"" + para_name
				+ "\"; filename=\"" + filename + "\"" + lineEnd);

		sb.append("Content-Type: application/octet-stream" + lineEnd);

		sb.append(lineEnd);

		try {

			head = sb.toString().getBytes("utf-8");

			// 输出数据至输出流

			out.write(head);

			// 输出文件数据

			if (imagedata != null) {

				out.write(imagedata, 0, imagedata.length);

			}

			foot = lineEnd.getBytes();

			out.write(foot);

		} catch (IOException e) {

			throw new RuntimeException(e);

		}

	}
	/**
	 * For each pair it writes: boundary line, disposition header with the UTF-8 name, CRLF, blank
	 * line, UTF-8 value, CRLF. No Content-Type is given, so each part is sent as plain form text.
	 */
	private void addFormField(List<NameValuePair> params,
			ByteArrayOutputStream outputStream) {

		for (NameValuePair p : params) {
			try {
				outputStream.write((twoHyphens + boundary + lineEnd).getBytes());
				outputStream
						.write(("Content-Disposition: form-data; name=\"").getBytes());

				outputStream.write(p.getName().getBytes("utf-8"));

				outputStream.write(("\"" + lineEnd).getBytes());

				outputStream.write((lineEnd).getBytes());
				outputStream.write(p.getValue().getBytes("utf-8"));

				outputStream.write(lineEnd.getBytes());

			} catch (IOException e) {

				// A failed write is only printed, and the loop moves on to the next pair.
				e.printStackTrace();

			}

		}

	}

	/**
	 * Example: one bitmap plus the pair (id, 5) gives the body "--B\r\n<file1
	 * headers>\r\n\r\n<jpeg>\r\n--B\r\nContent-Disposition: form-data;
	 * name="id"\r\n\r\n5\r\n--B--\r\n", where B is the boundary.
	 */
	public String post(String actionUrl, List<NameValuePair> params,
			Bitmap... bitmaps) {
		
		String urlTemp = actionUrl;

		HttpURLConnection conn = null;

		DataOutputStream outStream = null;

		BufferedReader reader = null;
		try {

			URL url = new URL(urlTemp);

			conn = (HttpURLConnection) url.openConnection();

			// The connect timeout is 2 × 60 × 1000 = 120000 ms; no read timeout is set, so waiting
			// for the reply has no limit here.
			conn.setConnectTimeout(2 * 60 * 1000);

			conn.setDoInput(true);

			conn.setDoOutput(true);

			conn.setUseCaches(false);

			conn.setRequestMethod("POST"); // Post 方式

			conn.setRequestProperty("Connection", "keep-alive");

			conn.setRequestProperty("Charset", "utf-8");

			// This header tells the server which boundary string separates the parts written
			// below.
			conn.setRequestProperty("Content-Type", multipart_form_data + "; "
					+ "boundary=" + boundary);

			byteOut = new ByteArrayOutputStream();
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					addImageContent(bitmap, byteOut);
				}
			}

			addFormField(params, byteOut);

			// The closing delimiter is the boundary with "--" on both sides; without it the server
			// cannot find where the last part ends.
			byteOut
					.write((twoHyphens + boundary + twoHyphens + lineEnd)
							.getBytes());

			conn.connect();

			outStream = new DataOutputStream(conn.getOutputStream());

			byteOut.writeTo(outStream);

			outStream.flush();

			// 获得响应码

			int res = conn.getResponseCode();

			// Only status 200 is accepted; any other code, including other 2xx codes, goes to the
			// exception branch.
			if (res == HttpURLConnection.HTTP_OK) {

				reader = new BufferedReader(new InputStreamReader(conn
						.getInputStream()));

				StringBuilder sb = new StringBuilder();

				String line = null;

				while ((line = reader.readLine()) != null) {

					// Each line gets the platform line separator added back, so the result always
					// ends with one.
					sb.append(line + System.getProperty("line.separator"));

				}

				result = sb.toString();
				// Decoding turns %xx sequences and '+' into characters, so a literal '+' in the
				// reply comes back as a space.
				result = URLDecoder.decode(result, "utf-8");

			} else {

				// This RuntimeException is not caught by the IOException handler below; it reaches
				// the caller after the finally block runs.
				throw new RuntimeException("请求‘" + urlTemp + "’失败！");

			}

		} catch (IOException e) {

			throw new RuntimeException(e);

		} finally {

			// Streams are closed before the connection is dropped; an IOException here becomes a
			// RuntimeException that replaces any exception already in flight.
			try {

				if (outStream != null) {

					outStream.close();

				}
				if (reader != null) {

					reader.close();

				}
			} catch (IOException e) {

				throw new RuntimeException(e);

			}

			if (conn != null) {

				conn.disconnect();

			}
		}
		return result;
	}
}
