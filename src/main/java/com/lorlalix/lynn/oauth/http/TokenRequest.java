/*
 * Obtains an unauthorized OAuth 1.0 request token. The constructor fixes the callback, consumer
 * key, nonce, signature method, timestamp and version parameters, signs them with HMAC-SHA1 and
 * stores the finished GET URL. getToken fetches that URL through HtmlClient and parses the reply
 * into a Token. The nonce and timestamp are set once per instance, so repeated getToken calls
 * resend the same ones.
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

public class TokenRequest
{

	// 参数名称
	private static final String oauth_callback = "oauth_callback";
	private static final String oauth_consumer_key = "oauth_consumer_key";
	private static final String oauth_signature_method = "oauth_signature_method";
	private static final String oauth_timestamp = "oauth_timestamp";
	private static final String oauth_nonce = "oauth_nonce";
	private static final String oauth_version = "oauth_version";

	private List<OParameter> paramList;
	private String request_url;

	/*
	 * 默认的构造函数
	 */
	public TokenRequest()
	{
		// Signing must come before buildUrl: generateSignatureBase sorts paramList in place, and
		// the URL lists the parameters in that order. If encoding throws, request_url stays null.
		buildParamList();
		String signature = generateSignature();
		try
		{
			this.request_url = buildUrl(signature);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	private void buildParamList()
	{
		this.paramList = new ArrayList<OParameter>();
		String callback_url = "http://www.callback.example";
		// 回调页是否完整，判断是否有"://"
		if (callback_url.indexOf("://") == -1)
			callback_url = "http://" + callback_url;
		this.paramList.add(new OParameter(oauth_callback, callback_url));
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
	private String generateSignature()
	{
		String source = generateSignatureBase();
		// No token secret exists at this stage, so the key is the consumer secret followed by "&"
		// and an empty token-secret part.
		String key = "YOUR_APP_SECRET" + "&";
		byte[] b = HMACSHA1.getHmacSHA1(source, key);
		return Base64Encoder.encode(b);
	}
	/*
	 * 生成待签名字符串
	 */
	private String generateSignatureBase()
	{
		String httpMethod = "GET&";
		String tokenUrl = OAuthUtil.encode("http://api.t.sina.com.cn/oauth/request_token")
				+ "&";
		// Orders the parameters by name, then by value, through OParameter.compareTo, as the base
		// string requires.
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
		// The joined parameter string is encoded once more as a whole, after each value was
		// encoded on its own.
		return httpMethod + tokenUrl + OAuthUtil.encode(params.toString());
	}
	/*
	 * 生成最终访问的URL，签名结果也必须采用URL编码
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
			} else
			{
				params.append(para.mName + "=" + OAuthUtil.encode(para.mValue));
			}
		}
		// The signature is encoded too, because Base64 output can contain +, / and =.
		return "http://api.t.sina.com.cn/oauth/request_token" + "?" + params.toString()
				+ "&oauth_signature=" + OAuthUtil.encode(signature);
	}
	public Token getToken()
	{
		Token token = new Token();
		try
		{
			String html = HtmlClient.getHtml(this.request_url);
			// An empty reply, a reply that lacks either key (such as a bare status code), or any
			// exception all yield null.
			if (html == null || html.trim().equals(""))
			{
				token = null;
			}
			else if (html.indexOf("oauth_token=") != -1
					&& html.indexOf("oauth_token_secret=") != -1)
			{
				String[] args = html.split("&");
				// Takes everything after each prefix, so the reply must list oauth_token first and
				// oauth_token_secret second. For example, oauth_token=abc&oauth_token_secret=def
				// gives abc and def. A reply with fewer than two pieces throws, which yields null.
				String t = args[0].substring("oauth_token=".length(), args[0]
						.length());
				String s = args[1].substring("oauth_token_secret=".length(),
						args[1].length());
				token.setOAuthToken(t);
				token.setTokenSecret(s);
			}
			else
			{
				Log.e("the error info is", html);
				token = null;
			}
		} catch (Exception e)
		{
			Log.e("getToken", e.toString());
			token = null;
		}
		return token;
	}
}
