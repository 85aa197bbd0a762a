package com.lorlalix.lynn.oauth.http;

import android.util.Log;

import com.lorlalix.lynn.oauth.bean.OParameter;
import com.lorlalix.lynn.oauth.encrypt.Base64Encoder;
import com.lorlalix.lynn.oauth.encrypt.HMACSHA1;
import com.lorlalix.lynn.oauth.util.Config;
import com.lorlalix.lynn.oauth.util.FileType;
import com.lorlalix.lynn.oauth.util.ImageItem;
import com.lorlalix.lynn.oauth.util.OAuthUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * update the status
 */
public class UpdateStatus {

	// Access request parameter
	private static final String oauth_consumer_key = "oauth_consumer_key";
	private static final String oauth_nonce = "oauth_nonce";
	private static final String oauth_signature_method = "oauth_signature_method";
	private static final String oauth_timestamp = "oauth_timestamp";
	private static final String oauth_token = "oauth_token";
	private static final String oauth_version = "oauth_version";
	private static final String format = "format";

	// update status parameter
	private static final String source = "source";
	private static final String status = "status";

	private static final String content = "content";

	// oauth signature not encode
	private static final String oauth_signature = "oauth_signature";

	private String token, secret;

	public UpdateStatus(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	/**
	 * update status
	 * 
	 * return -1 on failure; return 0 when content is null; return 1 on success
	 */
	public int updateStatus(String content) {
		int flag = 0;// default invalid

		if (content != null) {
			if (content.length() > 140) {
				content = content.substring(0, 140);// cut up
			}

			// Build the HTTP POST parameter
			List<OParameter> paramList = new ArrayList<OParameter>();
			if (Config.TYPE.equals("qq")) {
				paramList.add(new OParameter(
						UpdateStatus.content,OAuthUtil.encode(content)));
			} else {
				paramList.add(new OParameter(UpdateStatus.status, OAuthUtil
						.encode(content)));
				paramList.add(new OParameter(UpdateStatus.source, OAuthUtil
						.encode("YOUR_CONSUMER_KEY")));
			}

			// Send update status request
			String result = httpRequest("http://api.t.sina.com.cn/statuses/update.json",
					buildBaseParamList(), paramList, "POST");

			if (result != null) {
				if (result.toLowerCase().indexOf("name") != -1) {
					flag = 1;// success
				} else {
					flag = -1;// don't get result or network error
				}
				Log.e("the result is", "" + result);
			} else {
				flag = -1;
				Log.e("", "the result is null");
			}
		}

		return flag;

	}

	/**
	 * upload and update status
	 * 
	 * return -1 on failure; return 0 when content is null; return 1 on success
	 */
	public int uploadStatus(String content, byte[] image, String picName) {
		int flag = 0;// default invalid

		if (image == null) {
			flag = updateStatus(content); // update status without image
		} else {
			if (content == null) {
				return flag;
			} else {
				if (content.length() > 140) {
					content = content.substring(0, 140);// cut up
				}
			}

			// Build the HTTP POST parameter
			List<OParameter> paramList = new ArrayList<OParameter>();
			paramList.add(new OParameter(status, OAuthUtil.encode(content)));
			paramList.add(new OParameter(source, OAuthUtil
					.encode("YOUR_CONSUMER_KEY")));

			ImageItem item = null;
			try {
				item = new ImageItem(picName, image);// create a image
			} catch (Exception e) {
				Log.e("uploadStatus()_ImageItem", e.toString());
			}

			// Send update status request
			String result = httpImageRequest("http://api.t.sina.com.cn/statuses/upload.json",
					item.getContent(), buildBaseParamList(), paramList, "POST",
					picName);

			if (result != null) {
				if (result.toLowerCase().indexOf("name") != -1) {
					flag = 1;// success
				} else {
					flag = -1;// don't get result or network error
				}
				Log.e("the result is", "" + result);
			} else {
				flag = -1;
				Log.e("", "the result is null");
			}
		}
		return flag;
	}

	/**
	 * Builds the base param, pass to the remote server,to request verify Don't
	 * encode
	 */
	private List<OParameter> buildBaseParamList() {
		List<OParameter> paramList = new ArrayList<OParameter>();
		paramList.add(new OParameter(oauth_consumer_key, "YOUR_CONSUMER_KEY"));
		paramList.add(new OParameter(oauth_nonce, OAuthUtil.makeNonce(32)));
		paramList.add(new OParameter(oauth_signature_method, "HMAC-SHA1"));
		paramList.add(new OParameter(oauth_timestamp, OAuthUtil
				.generateTimeStamp()));
		paramList.add(new OParameter(oauth_token, token));
		paramList.add(new OParameter(oauth_version, "1.0"));

		if (Config.TYPE.equals("qq")) {
			paramList.add(new OParameter(format, "json"));
		}
		return paramList;
	}

	/**
	 * Send HTTP Request
	 */
	private String httpRequest(String url, List<OParameter> headerParameter,
			List<OParameter> postParameter, String httpMethod) {
		StringBuilder result = new StringBuilder();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url)
					.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(2 * 60 * 1000);
			con.setDoInput(true);
			// set request header
			setHeaders(url, headerParameter, postParameter, con, httpMethod);
			if (headerParameter != null || "POST".equals(httpMethod)) {
				// Send POST request
				con.setRequestMethod("POST");
				con
						.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
				con.setDoOutput(true);
				String postParam = "";
				if (headerParameter != null) {
					postParam = encodePramas(postParameter, "&", false);
				}
				Log.e("postParam is", postParam);
				byte[] byte2 = postParam.getBytes("UTF-8");
				con.setRequestProperty("Content-Length", Integer
						.toString(byte2.length));
				OutputStream osw = con.getOutputStream();
				osw.write(byte2);
				osw.flush();
				osw.close();
			} else if ("DELETE".equals(httpMethod)) {// DELETE Method
				con.setRequestMethod("DELETE");
			} else {// GET Method
				con.setRequestMethod("GET");
			}

			int resCode = con.getResponseCode();
			InputStream is;
			if (resCode == HttpURLConnection.HTTP_OK) {
				is = con.getInputStream();
			} else {
				is = con.getErrorStream();
			}
			if (is != null && "gzip".equals(con.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			String line;
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			con.disconnect();
			reader.close();

			if (resCode != HttpURLConnection.HTTP_OK) {
				Log.e("httpRequest 1: error is", result.toString());
			}
		} catch (Exception e) {
			Log.e("httpRequest 2: error is", e.toString());
		}
		return result.toString();
	}

	private String httpImageRequest(String url, byte[] byteArray,
			List<OParameter> headerParameter, List<OParameter> postParameter,
			String httpMethod, String fileName) {

		StringBuilder result = new StringBuilder();
		try {
			final String BOUNDARY = "--------------";
			final String MULTIPART_FORM_DATA = "multipart/form-data";

			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(httpMethod);
			setHeaders(url, headerParameter, postParameter, conn, httpMethod); // 设置header

			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
					+ ";boundary=" + BOUNDARY);

			// StringBuilder to build postParameter.
			StringBuilder para = new StringBuilder();
			for (int i = 0; i < postParameter.size(); i++) {
				OParameter temp = postParameter.get(i);
				para.append("--");
				para.append(BOUNDARY);
				para.append("\r\n");
				para.append("Content-Disposition: form-data; name=\""
						+ temp.mName + "\"\r\n");

				para.append("Content-Type: text/plain;charset=US-ASCII\r\n");
				para.append("Content-Transfer-Encoding: 8bit\r\n");
				para.append("\r\n");

				para.append(temp.mValue);
				para.append("\r\n");
			}

			DataOutputStream outStream = new DataOutputStream(conn
					.getOutputStream());
			// output postParameter to DataOutputStream.
			outStream.write(para.toString().getBytes());

			// sb for image.
			StringBuilder sb = new StringBuilder();
			sb.append("--"); // BOUNDARY 为自绑定字符
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb
					.append("Content-Disposition: form-data;name=\"pic\";"
							+ "filename=\"" + "pic" + "\"" + "\r\n");
			sb.append("Content-Type: " + FileType.getMIMEType(fileName)
					+ "; charset=UTF-8" + "\r\n");

			// content transfer encoding should be binary.
			sb.append("Content-Transfer-Encoding: binary");
			sb.append("\r\n");
			sb.append("\r\n");

			outStream.write(sb.toString().getBytes());

			// output image byte to DataOutputStream.
			outStream.write(byteArray, 0, byteArray.length);
			outStream.write("\r\n".getBytes());

			// 得到最后一个分隔数据，写入outStream
			byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();
			outStream.write(end_data);
			outStream.flush();
			// 到这，build data finish.

			conn.connect();

			int resCode = conn.getResponseCode();
			InputStream is;
			if (resCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
			} else {
				is = conn.getErrorStream();
			}
			if (is != null && "gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			String line;
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "UTF-8"));
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			conn.disconnect();
			reader.close();
			outStream.close();

			if (resCode != HttpURLConnection.HTTP_OK) {
				Log.e("httpImageRequest()_2:", result.toString());
			}
		} catch (Exception e) {
			Log.e("httpImageRequest()_2:", e.toString());
		}
		return result.toString();
	}

	/**
	 * Set the OAuth authorization and client headers on the connection
	 * 
	 * @param url
	 *            request url
	 * @param headerParameter
	 *            oauth parameter as header
	 * @param postParameter
	 *            other parameter as post parameter
	 * @param connection
	 *            HttpURLConnection
	 * @param httpMethod
	 *            http method
	 */
	private void setHeaders(String url, List<OParameter> headerParameter,
			List<OParameter> postParameter, HttpURLConnection connection,
			String httpMethod) {
		String authorization = generateHeader(httpMethod, url, headerParameter,
				postParameter);
		Log.e("authorization is", authorization);
		connection.addRequestProperty("Authorization", authorization);
		connection.addRequestProperty("Accept-Encoding", "gzip");
		connection
				.addRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)");
		connection.addRequestProperty("X-Weibo-Client-URL",
				"http://open.t.sina.com.cn/-2.0.10.xml");
		connection.addRequestProperty("X-Weibo-Client-Version", "1.0");
	}

	/**
	 * generate authorization header which contains oauth signature
	 * 
	 * @param httpMethod
	 *            http method
	 * @param url
	 *            requestURL
	 * @param headerParams
	 *            parameter for header
	 * @param postParams
	 *            parameter for the request body
	 */
	private String generateHeader(String httpMethod, String url,
			List<OParameter> headerParams, List<OParameter> postParams) {
		List<OParameter> headerSignParam = new ArrayList<OParameter>();
		headerSignParam.addAll(headerParams);
		headerSignParam.addAll(postParams);
		String baseString = generateSignatureBase(url,// generate the base string
				headerSignParam, httpMethod);

		// generate the oauth signature string
		String oauthSignature = generateSignature(baseString, secret);
		// add the oauth signature
		headerParams.add(new OParameter(oauth_signature, oauthSignature));

		// the authorization string looks like
		// OAuth oauth_nonce="...",oauth_timestamp="...",oauth_signature="..."
		return "OAuth " + encodePramas(headerParams, ",", true);
	}

	/**
	 * generate oauth signature base
	 * 
	 * @param url
	 *            request URL
	 * @param parameter
	 *            parameter
	 * @param httpMethod
	 *            http method
	 */
	private String generateSignatureBase(String url,
			List<OParameter> parameter, String httpMethod) {
		// define a StringBuilder to splice the string
		StringBuilder signatureBase = new StringBuilder();

		String encodeUrl = new StringBuilder(String.valueOf(OAuthUtil.encode(url))).append("&")
				.toString();

		// sort params
		Collections.sort(parameter);

		// Build parameter list
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < parameter.size(); i++) {
			OParameter p = parameter.get(i);
			if (i != parameter.size() - 1) {
				params.append(new StringBuilder(String.valueOf(p.mName)).append("=").append(
						OAuthUtil.encode(p.mValue)).append("&").toString());
			} else {
				params.append(new StringBuilder(String.valueOf(p.mName)).append("=").append(
						OAuthUtil.encode(p.mValue)).toString());
			}
		}

		signatureBase.append(httpMethod).append("&").append(encodeUrl).append(
				OAuthUtil.encode(params.toString()));
		return signatureBase.toString();
	}

	/**
	 * generate oauth signature
	 * 
	 * @param base
	 *            signature base string
	 * @param token_secret
	 *            token secret
	 */
	private String generateSignature(String base, String token_secret) {
		Log.e("base is", base);
		String key = "YOUR_CONSUMER_SECRET" + "&";
		if (token_secret != null) {
			key += token_secret;
		}
		byte[] b = HMACSHA1.getHmacSHA1(base, key);
		return Base64Encoder.encode(b);
	}

	/**
	 * Builds request param string from parameters.<br>
	 * 
	 * @param parameter
	 *            http parameter
	 * @param splitter
	 *            & for authorize line, , for header line
	 * @param quot
	 *            if quot parameter value with "
	 * @return param string
	 */
	private String encodePramas(List<OParameter> parameter, String splitter,
			boolean quot) {
		StringBuffer buf = new StringBuffer();
		for (OParameter param : parameter) {
			if (buf.length() != 0) {
				if (quot) {
					buf.append("\"");
				}
				buf.append(splitter);
			}
			buf.append(OAuthUtil.encode(param.mName)).append("=");
			if (quot) {
				buf.append("\"");
			}
			buf.append(OAuthUtil.encode(param.mValue));
		}
		if (buf.length() != 0) {
			if (quot) {
				buf.append("\"");
			}
		}
		return buf.toString();
	}

}
