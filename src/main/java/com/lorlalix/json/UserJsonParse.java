/*
 * Parses the server's JSON responses for account actions: login, third-party quick login,
 * registration, sign-in, profile lookup and a user's humor list. Each method builds a fresh result
 * object and copies result and message from the top level. It reads the nested user or body object
 * only when the result says success. A JSONException never escapes: it sets result "FALSE" and a
 * fixed error message, so callers branch on the returned object. The profile and list methods also
 * fill a caller-supplied User or HumorListEntity.
 */
package com.lorlalix.json;

import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.OtherLoginResult;
import com.lorlalix.entity.RegisterEntity;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 用户JSON 解析
 * 
 */
public class UserJsonParse {

	/**
	 * 用户登陆
	 * 
	 * @param jsonString
	 * @return
	 */
	public User parserUserLoginJson(String jsonString) {
		User mUser = new User();
		// This default is overwritten on every path, whether the response parses or the catch
		// block runs.
		mUser.setResult("true");

		try {
			JSONObject jsonObj = new JSONObject(jsonString);

			mUser.setResult(jsonObj.get("result").toString());
			mUser.setMessage(jsonObj.get("message").toString());
			// The success test lowercases the text, so a JSON boolean true and the strings "TRUE"
			// or "True" all pass. Anything else skips the user block and keeps only result and
			// message.
			if (jsonObj.get("result").toString().toLowerCase().equals("true")) {
				mUser.setToken(jsonObj.getJSONObject("user").get("usertoken")
						.toString());
				mUser.setUserid(jsonObj.getJSONObject("user").getInt("userid"));
			}

		} catch (JSONException e) {
			// If the error comes from inside the user block, the token may already be set. The
			// result is still forced to "FALSE", so the result, not the token, tells whether login
			// worked.
			mUser.setResult("FALSE");
			mUser.setMessage("解析json出错");
			e.printStackTrace();
		}
		return mUser;
	}

	/**
	 * 解析快速登陆-从第三方传来参数 解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public OtherLoginResult parserOtherUserLoginJson(String jsonString) {
		OtherLoginResult mUser = new OtherLoginResult();

		try {
			JSONObject jsonObj = new JSONObject(jsonString);

			mUser.setResult(jsonObj.get("result").toString());
			mUser.setMessage(jsonObj.get("message").toString());
			// This uses the same success test as login and also reads the username. A missing
			// username makes the whole call fail even after token and userid were read.
			if (jsonObj.get("result").toString().toLowerCase().equals("true")) {
				mUser.setToken(jsonObj.getJSONObject("user").get("usertoken")
						.toString());
				mUser.setUserid(jsonObj.getJSONObject("user").getInt("userid"));
				mUser.setUsername(jsonObj.getJSONObject("user").get("username")
						.toString());
			}

		} catch (JSONException e) {
			mUser.setResult("FALSE");
			mUser.setMessage("解析json出错");
			e.printStackTrace();
		}
		return mUser;
	}

	/**
	 * 用户注册
	 * 
	 * @param jsonString
	 * @return
	 */
	public RegisterEntity parserUserRegisterJson(String jsonString) {
		RegisterEntity mUser = new RegisterEntity();

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			mUser.setResult(jsonObj.get("result").toString());
			mUser.setMessage(jsonObj.get("message").toString());
			// Token and userid are read from the user object in the same way as in login.
			if (jsonObj.get("result").toString().toLowerCase().equals("true")) {
				mUser.setToken(jsonObj.getJSONObject("user").get("usertoken")
						.toString());
				mUser.setUserId(jsonObj.getJSONObject("user").getInt("userid"));
			}

		} catch (JSONException e) {
			mUser.setResult("FALSE");
			mUser.setMessage("解析json出错");
			e.printStackTrace();
		}
		return mUser;
	}

	/**
	 * 解析用户签到
	 * 
	 * @param jsonString
	 * @return
	 */
	public ResultWithMessage parserUserSignJson(String jsonString) {
		ResultWithMessage mUser = new ResultWithMessage();

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			mUser.setResult(jsonObj.get("result").toString());
			mUser.setMessage(jsonObj.get("message").toString());

		} catch (JSONException e) {
			mUser.setResult("FALSE");
			mUser.setMessage("解析json出错");
			e.printStackTrace();
		}
		return mUser;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param jsonString
	 */
	public ResultWithMessage parserUserInfoJson(User mUser, String jsonString) {

		ResultWithMessage resultMessage = new ResultWithMessage();

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			resultMessage.setResult(jsonObj.get("result").toString());
			resultMessage.setMessage(jsonObj.get("message").toString());

			// Unlike the login methods, this relies on getResult() to decide success rather than
			// comparing the text itself.
			if (resultMessage.getResult()) {

				JSONObject itemUser = jsonObj.getJSONObject("user");

				// Fields are written into the caller's User one at a time. A missing key such as
				// face therefore leaves name and userid already changed while the result reports
				// failure.
				mUser.setUsername(itemUser.get("name").toString());
				mUser.setUserid(itemUser.getInt("userid"));
				mUser.setUserFace(itemUser.getString("face"));
				mUser.setPostNum(itemUser.getInt("pcount"));
				mUser.setRepluNum(itemUser.getInt("rcount"));
				mUser.setSign(itemUser.get("intro").toString());

			}

		} catch (JSONException e) {
			resultMessage.setResult("FALSE");
			resultMessage.setMessage("解析json出错");
			e.printStackTrace();
		}
		return resultMessage;

	}

	/**
	 * 解析获取糗事内容详情Json
	 * 
	 * @param mUserHumorListEntity
	 * @param jsonString
	 * @return
	 */
	public ResultWithMessage parserUserHumorListJson(
			HumorListEntity mUserHumorListEntity, String jsonString) {
		ResultWithMessage resultMessage = new ResultWithMessage();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			resultMessage.setResult(jsonObj.get("result").toString());
			resultMessage.setMessage(jsonObj.get("message").toString());

			if (resultMessage.getResult()) {

				// Paging keys are optional; missing ones keep what getPageInfo() already held.
				if (jsonObj.getJSONObject("body").has("pagecount")) {
					mUserHumorListEntity.getPageInfo().setPageCount(
							jsonObj.getJSONObject("body").getInt("pagecount"));
				}

				if (jsonObj.getJSONObject("body").has("pageindex")) {
					mUserHumorListEntity.getPageInfo()
							.setPageIndex(
									jsonObj.getJSONObject("body").getInt(
											"pageindex"));
				}
				if (jsonObj.getJSONObject("body").has("pagesize")) {
					mUserHumorListEntity.getPageInfo().setPageSize(
							jsonObj.getJSONObject("body").getInt("pagesize"));
				}

				if (jsonObj.getJSONObject("body").has("rcount")) {
					mUserHumorListEntity.getPageInfo().setItemsCount(
							jsonObj.getJSONObject("body").getInt("rcount"));
				}

				JSONArray itemsArray = jsonObj.getJSONObject("body")
						.getJSONArray("items");
				for (int i = 0, item_cout = itemsArray.length(); i < item_cout; i++) {
					JSONObject itemObject = itemsArray.getJSONObject(i);
					HumorEntity mHumor = new HumorEntity();
					mHumor.setHumorId(itemObject.getInt("hid"));
					mHumor.setTitles(itemObject.getString("htitle"));
					mHumor.setDigCounts(itemObject.getInt("dcount"));
					mHumor.setShowTime(itemObject.getString("ptime"));
					mHumor.setWriter(itemObject.getString("pusername"));

					/**
					 * 是否有图片
					 */
					if (itemObject.getInt("ispic") == 0) {
						mHumor.setIsPicture(false);

					} else {
						mHumor.setIsPicture(true);
					}

					mHumor.setSummary(itemObject.getString("intor"));

					// The image array is required even for items with ispic 0. An item without it
					// throws and stops the loop, leaving earlier items in the list.
					JSONArray mImageArray = itemObject.getJSONArray("image");
					for (int iImage = 0, counts = mImageArray.length(); iImage < counts; iImage++) {
						JSONObject mimageObject = mImageArray
								.getJSONObject(iImage);
						ImageItem mImageItem = new ImageItem();
						mImageItem.setPicture(mimageObject.getString("purl"));
						mImageItem.setTitle(mimageObject.getString("ptitle"));
						mHumor.getImages().getIamgeList().add(mImageItem);
					}

					// Items are appended to the caller's list, so reusing the same entity for the
					// next page adds to it rather than replacing it.
					mUserHumorListEntity.getItems().add(mHumor);

				}
			}
		} catch (JSONException e) {
			resultMessage.setResult("FALSE");
			resultMessage.setMessage("解析json出错");
			e.printStackTrace();
		}
		return resultMessage;
	}

}
