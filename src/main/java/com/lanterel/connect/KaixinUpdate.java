/*
 * Posts the bean's status text to the Kaixin records/add.json endpoint as an OAuth 1.0 HMAC-SHA1
 * signed request and turns the JSON reply into 1 or -1. updateStatus builds the content parameter
 * and a fresh set of oauth_* parameters, then hands both to httpRequest. httpRequest first calls
 * setHeaders, which goes through generateHeader to sign the combined parameters and put them in
 * the Authorization header, and then writes the form body. Signing appends oauth_signature to the
 * header list, so that list has changed by the time the body is written.
 */
package com.lanterel.connect;

import android.util.Log;

import com.lorlalix.lynn.oauth.bean.OParameter;
import com.lorlalix.lynn.oauth.encrypt.Base64Encoder;
import com.lorlalix.lynn.oauth.encrypt.HMACSHA1;
import com.lorlalix.lynn.oauth.util.OAuthUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class KaixinUpdate {
	/**
	 * Supplies the status text, app key and secret, and access token and secret; it is read again
	 * on every request.
	 */
	private KaixinBean bean = null;
	private static final String oauth_consumer_key = "oauth_consumer_key";
	private static final String oauth_nonce = "oauth_nonce";
	private static final String oauth_signature_method = "oauth_signature_method";
	private static final String oauth_timestamp = "oauth_timestamp";
	private static final String oauth_version = "oauth_version";
	private static final String oauth_token = "oauth_token";
	private static final String content = "content";
	private static final String oauth_signature = "oauth_signature";

	public KaixinUpdate(KaixinBean bean) {
		this.bean = bean;
	}

	/**
	 * Returns 1 only when the reply has no "error_code" text and its "rid" integer is positive; a
	 * missing rid, non-JSON text or rid 0 all give -1.
	 */
	public int updateStatus() {
		List<OParameter> paramList = new ArrayList<OParameter>();
		paramList.add(new OParameter(content, bean.getStatus()));
		String result = httpRequest(
				"http://api.kaixin001.com/records/add.json", buildBaseParamList(), paramList, "POST");
		if (result != null) {
			// The match is case-insensitive because of toLowerCase, so an error body is rejected
			// without being parsed.
			if (result.toLowerCase().indexOf("error_code") == -1) {
				try {
					JSONObject json = new JSONObject(result);
					int rid = json.getInt("rid");
					if (rid > 0)
						return 1;
					else {
						return -1;
					}
				} catch (JSONException ex) {
					return -1;
				}
			} else {
				return -1;
			}
		} else {
			
			Log.e("KaixinUpdate", "the result is null");
			return -1;
		}
	}

	/**
	 * A new list is built per call so the 32-character nonce and the timestamp are fresh for each
	 * request; it must stay mutable, since generateHeader appends oauth_signature to it.
	 */
	private List<OParameter> buildBaseParamList()
	{
		List<OParameter> paramList = new ArrayList<OParameter>();
		paramList.add(new OParameter(oauth_consumer_key, bean.getAppkey()));
		paramList.add(new OParameter(oauth_nonce, OAuthUtil.makeNonce(32)));
		paramList.add(new OParameter(oauth_signature_method, "HMAC-SHA1"));
		paramList.add(new OParameter(oauth_timestamp, OAuthUtil.generateTimeStamp()));
		paramList.add(new OParameter(oauth_token, bean.getAccessToken()));
		paramList.add(new OParameter(oauth_version, "1.0"));

		return paramList;
	}
	/**
	 * 发送http请求并获取结果，get,post,delete
	 * 
	 * @param url
	 * @param headerParameter
	 * @param postParameter
	 * @param httpMethod
	 * @return
	 */
	private String httpRequest(String url,
			List<OParameter> headerParameter,
			List<OParameter> postParameter, String httpMethod) {
		// Declared outside the try so that after an exception the method still returns what was
		// read so far, or an empty string, rather than throwing.
		StringBuilder response = new StringBuilder();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url)
					.openConnection();

			con.setConnectTimeout(20000);
			con.setReadTimeout(120000);
			con.setDoInput(true);
			// Request properties must be added before getOutputStream or getResponseCode opens the
			// connection, so the signed Authorization header goes in first.
			setHeaders(url, headerParameter, postParameter, con, httpMethod);
			// updateStatus passes a non-null header list with "POST", so the else branch runs; GET
			// or DELETE is chosen only for a null header list and a method other than POST.
			if (headerParameter == null && !"POST".equals(httpMethod)) {
				if ("DELETE".equals(httpMethod)) {
					con.setRequestMethod("DELETE");
				} else {
					con.setRequestMethod("GET");
				}
			} else {
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				con.setDoOutput(true);
				String postParam = "";
				if (headerParameter != null) {
					// The body is postParameter as name=value pairs joined by "&", for example
					// content=hello; these same pairs were already covered by the signature.
					postParam = encodePramas(postParameter, "&", false);
				}
				// Content-Length counts UTF-8 bytes, not characters, so a status with Chinese text
				// (three bytes per character) still gets the right length.
				byte[] bytes = postParam.getBytes("UTF-8");
				con.setRequestProperty("Content-Length",
						Integer.toString(bytes.length));
				OutputStream osw = con.getOutputStream();
				osw.write(bytes);
				osw.flush();
				osw.close();
			}

			final int resCode = con.getResponseCode();
			InputStream is;
			// On a non-200 code the error stream is read so the server's error body is still
			// returned, where updateStatus's error_code check catches it.
			if (resCode == 200) {
				is = con.getInputStream();
			} else {
				is = con.getErrorStream();
			}
			// setHeaders sent Accept-Encoding gzip, so a compressed reply is unwrapped here before
			// it is read as text.
			if (is != null && "gzip".equals(con.getContentEncoding())) {
				is = new GZIPInputStream(is);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				// readLine drops line breaks, so a multi-line reply is joined into one string.
				response.append(line);
			}
			con.disconnect();
			reader.close();
			if (resCode != 200) {
				 Log.e("httpRequest 1: error is", response.toString());
			}
		} catch (Exception e) {
			 Log.e("httpRequest 2: error is", e.toString());
		}

		return response.toString();
	}
	
	/**
	 * 生成authorization,并设置到请求头HEADER里
	 * 
	 * @param url
	 * @param headerParameter
	 * @param postParameter
	 * @param connection
	 * @param httpMethod
	 */
	private void setHeaders(String url,
			List<OParameter> headerParameter,
			List<OParameter> postParameter, HttpURLConnection connection,
			String httpMethod) {

		String authorization = generateHeader(httpMethod, url, headerParameter, postParameter);
		connection.addRequestProperty("Authorization", authorization);
		connection.addRequestProperty("Accept-Encoding", "gzip");
		connection.addRequestProperty("User-Agent", "Android");
		connection.addRequestProperty("X-Weibo-Client-URL",
				"http://api.kaixin001.com/records/add.json");
		connection.addRequestProperty("X-Weibo-Client-Version", "1.0");
	}

	/**
	 * 生成headerParameter
	 * 
	 * @param httpMethod
	 * @param url
	 * @param headerParameter
	 * @param postParameter
	 * @return
	 */
	private String generateHeader(String httpMethod, String url,
			List<OParameter> headerParameter,
			List<OParameter> postParameter) {

		// Both lists are copied into one, so the signature covers the oauth fields and the body,
		// and sorting the copy leaves headerParameter's order untouched.
		List<OParameter> headerSignParam = new ArrayList<OParameter>();
		headerSignParam.addAll(headerParameter);
		headerSignParam.addAll(postParameter);
		String baseString = generateSignatureBase(url, headerSignParam,
				httpMethod);
		String signature;
		signature = generateSignature(baseString, bean.getAccessTokenSecret());
		// Added only after signing, so the signature is not part of its own base string.
		headerParameter.add(new OParameter(oauth_signature, signature));
		return "OAuth " + encodePramas(headerParameter, ",", true);
	}

	/**
	 * 拼凑签名的字符串，generateSignature の 参数1
	 * 
	 * @param url
	 * @param parameter
	 * @param httpMethod
	 * @return
	 */
	private String generateSignatureBase(String url,
			List<OParameter> parameter, String httpMethod) {
		String encodeUrl = OAuthUtil.encode(url) + "&";
		// Sorted by OParameter's natural ordering, because the signature base has to list the
		// parameters in a fixed order.
		Collections.sort(parameter);
		StringBuilder params = new StringBuilder();
		// Names are appended as-is and values encoded, with no "&" after the last pair:
		// [content=hi, oauth_version=1.0] gives "content=hi&oauth_version=1.0", which is encoded
		// again as a whole below.
		for (int i = 0; i < parameter.size(); i++) {
			OParameter param = parameter.get(i);
			if (i != parameter.size() - 1) {
				params.append(param.mName + "=" + OAuthUtil.encode(param.mValue)
						+ "&");
			} else {
				params.append(param.mName + "=" + OAuthUtil.encode(param.mValue));
			}
		}
		// Yields "POST&" + encoded URL + "&" + encoded parameter string.
		return httpMethod + "&" + encodeUrl + OAuthUtil.encode(params.toString());
	}
	/**
	 * 生成签名 generateSignatureBase -> generateHeader
	 * 
	 * @param base
	 * @param token_secret
	 * @return
	 */
	private String generateSignature(String base, String token_secret) {
		// The key is the app secret plus "&" plus the token secret; with a null token secret it
		// stays "secret&".
		String key = bean.getAppKeySecret() + "&";
		if (token_secret != null) {
			key = key + token_secret;
		}
		byte[] b = HMACSHA1.getHmacSHA1(base, key);
		return Base64Encoder.encode(b);
	}

	/**
	 * 生成参数串 httpRequest -> generateHeader
	 * 
	 * @param parameter
	 * @param splitter
	 * @param quot
	 * @return
	 */
	private String encodePramas(List<OParameter> parameter,
			String splitter, boolean quot) {
		// With quot and ",", [a=x, b=y] goes a="x, then a="x",b="y, then the closing quote gives
		// a="x",b="y"; without quot it gives a=x&b=y. An empty list returns "" with no quote.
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
