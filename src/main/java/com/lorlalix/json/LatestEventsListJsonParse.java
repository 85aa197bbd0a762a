/*
 * Turns a server JSON response into a ResultWithMessage status. The list call also fills a
 * caller-supplied LatesEventsListEntity with paging data and LatestEventsEntity items, each
 * carrying its ImageItem list. Both methods copy result and message first, and the list method
 * reads body only when getResult() reports success. Any JSONException is caught and reported as
 * result "FALSE" with a fixed error message, so callers check the returned object instead of
 * catching.
 */
package com.lorlalix.json;

import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.LatesEventsListEntity;
import com.lorlalix.entity.LatestEventsEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新资讯列表
 * 
 */
public class LatestEventsListJsonParse {

	/**
	 * 解析获取糗事内容详情Json
	 * 
	 * @param mUserHumorListEntity
	 * @param jsonString
	 * @return
	 */
	public ResultWithMessage parserHumorListJson(
			LatesEventsListEntity mUserHumorListEntity, String jsonString) {
		ResultWithMessage resultMessage = new ResultWithMessage();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			resultMessage.setResult(jsonObj.get("result").toString());
			resultMessage.setMessage(jsonObj.get("message").toString());

			// On failure the entity is left untouched, and the caller sees the server's own
			// message.
			if (resultMessage.getResult()) {

				// Each paging field is optional: a missing key leaves the previous value in
				// getBaseListDetail(), while a present but non-integer value throws and ends the
				// whole parse.
				if (jsonObj.getJSONObject("body").has("pagecount")) {
					mUserHumorListEntity.getBaseListDetail().setPageCount(
							jsonObj.getJSONObject("body").getInt("pagecount"));
				}

				if (jsonObj.getJSONObject("body").has("pageindex")) {
					mUserHumorListEntity.getBaseListDetail()
							.setPageIndex(
									jsonObj.getJSONObject("body").getInt(
											"pageindex"));
				}
				if (jsonObj.getJSONObject("body").has("pagesize")) {
					mUserHumorListEntity.getBaseListDetail().setPageSize(
							jsonObj.getJSONObject("body").getInt("pagesize"));
				}

				if (jsonObj.getJSONObject("body").has("rcount")) {
					mUserHumorListEntity.getBaseListDetail().setItemsCount(
							jsonObj.getJSONObject("body").getInt("rcount"));
				}

				// Unlike the paging fields, items and each item's image array are required. If one
				// is missing, the JSONException lands in the catch block, but items already added
				// stay in the entity.
				JSONArray itemsArray = jsonObj.getJSONObject("body")
						.getJSONArray("items");
				for (int i = 0, item_cout = itemsArray.length(); i < item_cout; i++) {
					JSONObject itemObject = itemsArray.getJSONObject(i);
					LatestEventsEntity mHumor = new LatestEventsEntity();
					mHumor.setLeHid(itemObject.getInt("hid"));
					mHumor.setLeTitle(itemObject.getString("htitle"));
					mHumor.setLeRcount(itemObject.getInt("rcount"));
					mHumor.setLePtime(itemObject.getString("ptime"));
					mHumor.setLePusername(itemObject.getString("pusername"));
					mHumor.setLeIntor(itemObject.getString("intor"));

					JSONArray mImageArray = itemObject.getJSONArray("image");
					for (int iImage = 0, counts = mImageArray.length(); iImage < counts; iImage++) {
						JSONObject mimageObject = mImageArray
								.getJSONObject(iImage);
						ImageItem mImageItem = new ImageItem();
						mImageItem.setPicture(mimageObject.getString("purl"));
						mImageItem.setTitle(mimageObject.getString("ptitle"));
						mHumor.getImages().getIamgeList().add(mImageItem);
					}

					// Items are appended, not replaced, so parsing page 1 and then page 2 into the
					// same entity keeps both pages.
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

	/**
	 * 是否新版式更新
	 * 
	 * @param jsonString
	 * @return
	 */
	public ResultWithMessage parserIsNew(String jsonString) {
		ResultWithMessage resultMessage = new ResultWithMessage();
		try {
			// Only result and message are read; any other top-level fields are ignored.
			JSONObject jsonObj = new JSONObject(jsonString);
			resultMessage.setResult(jsonObj.get("result").toString());
			resultMessage.setMessage(jsonObj.get("message").toString());
		} catch (JSONException e) {
			resultMessage.setResult("FALSE");
			resultMessage.setMessage("解析json出错");
			e.printStackTrace();
		}
		return resultMessage;
	}
}
