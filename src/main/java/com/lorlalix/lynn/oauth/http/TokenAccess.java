/*
 * Exchanges an authorized OAuth 1.0 request token and verifier for an access token. The
 * constructor fixes the parameter list, signs it with HMAC-SHA1 and stores the finished GET URL.
 * getAccessToken then fetches that URL through HtmlClient and parses the reply into a Token. The
 * nonce and timestamp are taken once per instance, so calling getAccessToken again resends the
 * same ones.
 */
package com.lorlalix.lynn.oauth.http;

import android.util.Log;

import com.lorlalix.lynn.oauth.bean.OParameter;
import com.lorlalix.lynn.oauth.bean.Token;
import com.lorlalix.lynn.oauth.encrypt.Base64Encoder;
import com.lorlalix.lynn.oauth.encrypt.HMACSHA1;
import com.lorlalix.lynn.oauth.util.OAuthUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TokenAccess
{

	private static final String oauth_consumer_key = "oauth_consumer_key";
	private static final String oauth_signature_method = "oauth_signature_method";
	private static final String oauth_timestamp = "oauth_timestamp";
	private static final String oauth_nonce = "oauth_nonce";
	private static final String oauth_version = "oauth_version";
	private static final String oauth_token = "oauth_token";
	private static final String oauth_verifier = "oauth_verifier";

	private List<OParameter> paramList;
	private String request_url;

	public TokenAccess(String token, String token_secret, String verifier)
	{
		// Order matters here: generateSignature sorts paramList in place, and buildUrl then writes
		// the parameters in that sorted order. If encoding throws, request_url stays null.
		buildParamList(token, verifier);
		String signature = generateSignature(token_secret);
		try
		{
			this.request_url = buildUrl(signature);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	private void buildParamList(String request_token, String verifier)
	{
		this.paramList = new ArrayList<OParameter>();

		this.paramList.add(new OParameter(oauth_token, request_token));
		this.paramList.add(new OParameter(oauth_verifier, verifier));
		this.paramList.add(new OParameter(oauth_consumer_key,
				"YOUR_APP_KEY"));
		this.paramList.add(new OParameter(oauth_nonce, OAuthUtil.makeNonce(32)));
		this.paramList.add(new OParameter(oauth_signature_method,
				"HMAC-SHA1"));
		this.paramList.add(new OParameter(oauth_timestamp, OAuthUtil
				.generateTimeStamp()));
		this.paramList.add(new OParameter(oauth_version,
				"1.0"));
	}
	/*
	 * 生成签名
	 */
	private String generateSignature(String token_secret)
	{
		String source = generateSignatureBase();
		// As OAuth 1.0 requires, the signing key joins the consumer secret and the request-token
		// secret with "&".
		String key = "YOUR_APP_SECRET" + "&" + token_secret;
		byte[] b = HMACSHA1.getHmacSHA1(source, key);
		return Base64Encoder.encode(b);
	}
	/*
	 * 生成待签名字符串
	 */
	private String generateSignatureBase()
	{
		String httpMethod = "GET&";
		String tokenUrl = OAuthUtil
				.encode("http://api.t.sina.com.cn/oauth/access_token")
				+ "&";
		// The sort uses OParameter.compareTo, name first and then value, which gives the order the
		// signature base string needs.
		Collections.sort(this.paramList);
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < this.paramList.size(); i++)
		{
			OParameter para = this.paramList.get(i);
			if (i != this.paramList.size() - 1)
			{
				params.append(para.mName + "=" + OAuthUtil.encode(para.mValue)
						+ "&");
			} else
			{
				params.append(para.mName + "=" + OAuthUtil.encode(para.mValue));
			}
		}
		// Each value is encoded on its own, then the whole joined string is encoded again, giving
		// the method&url&params layout of an OAuth 1.0 base string.
		return httpMethod + tokenUrl + OAuthUtil.encode(params.toString());
	}
	/*
	 * 生成最终访问的URL
	 */
	private String buildUrl(String signature) throws UnsupportedEncodingException
	{
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < this.paramList.size(); i++)
		{
			OParameter para = this.paramList.get(i);
			if (i != this.paramList.size() - 1)
			{
				params.append(para.mName + "=" + OAuthUtil.encode(para.mValue)
						+ "&");
			}
			else
			{
				params.append(para.mName + "=" + OAuthUtil.encode(para.mValue));
			}
		}
		// The signature is encoded before it is appended, because Base64 output can contain +, /
		// and =.
		return "http://api.t.sina.com.cn/oauth/access_token" + "?" + params.toString()
				+ "&oauth_signature=" + OAuthUtil.encode(signature);
	}
	public Token getAccessToken()
	{
		Token accessToken = new Token();
		try
		{
			String html = HtmlClient.getHtml(this.request_url);
			// An empty reply, a reply that lacks either key (such as a bare status code from
			// HtmlClient), or any exception all yield null.
			if (html == null || html.trim().equals(""))
			{
				accessToken = null;
			}
			else if (html.indexOf("oauth_token=") != -1
					&& html.indexOf("oauth_token_secret=") != -1)
			{
				// Parsing is positional: the first &-separated piece must hold the token and the
				// second the secret. For example, oauth_token=abc&oauth_token_secret=def gives abc
				// and def. split("=")[1] keeps only the text before any further "=".
				String[] tokenDatas = html.split("&");
				accessToken.setOAuthToken(tokenDatas[0].split("=")[1]);
				accessToken.setTokenSecret(tokenDatas[1].split("=")[1]);
			}
			else
			{
				Log.e("the error info is", html);
				accessToken = null;
			}
		} catch (Exception e)
		{
			Log.e("getToken", e.toString());
			accessToken = null;
		}
		return accessToken;
	}
}
