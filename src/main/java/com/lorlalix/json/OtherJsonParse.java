/*
 * Parses JSON responses for the recommended-app list and for feedback submission into
 * ResultWithMessage statuses. The list method fills a caller-supplied MoreAppList with paging data
 * and one MoreAppItemEntity per element of body.items. The feedback method reads only result and
 * message. In both methods a JSONException is caught and turned into result "FALSE" plus a fixed
 * error message.
 */
package com.lorlalix.json;

import com.lorlalix.entity.MoreAppItemEntity;
import com.lorlalix.entity.MoreAppList;
import com.lorlalix.entity.baseEntity.ResultWithMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 其他Json解析
 * 
 */
public class OtherJsonParse {

	/**
	 * 解析应用推荐
	 * 
	 * @param mMoreAppListEntity
	 * @param jsonString
	 * @return
	 */
	public ResultWithMessage parserAppRecommendJson(
			MoreAppList mMoreAppListEntity, String jsonString) {
		ResultWithMessage resultMessage = new ResultWithMessage();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			resultMessage.setResult(jsonObj.get("result").toString());
			// Only result is copied from the response here, so the returned message is set only by
			// the failure branch.
			if (resultMessage.getResult()) {

				// Paging keys are optional and leave earlier values in place when absent.
				if (jsonObj.getJSONObject("body").has("pagecount")) {
					mMoreAppListEntity.getBaseListDetail().setPageCount(
							jsonObj.getJSONObject("body").getInt("pagecount"));
				}

				if (jsonObj.getJSONObject("body").has("pageindex")) {
					mMoreAppListEntity.getBaseListDetail()
							.setPageIndex(
									jsonObj.getJSONObject("body").getInt(
											"pageindex"));
				}
				if (jsonObj.getJSONObject("body").has("pagesize")) {
					mMoreAppListEntity.getBaseListDetail().setPageSize(
							jsonObj.getJSONObject("body").getInt("pagesize"));
				}

				if (jsonObj.getJSONObject("body").has("rcount")) {
					mMoreAppListEntity.getBaseListDetail().setItemsCount(
							jsonObj.getJSONObject("body").getInt("rcount"));
				}

				JSONArray itemsArray = jsonObj.getJSONObject("body")
						.getJSONArray("items");
				for (int i = 0, item_cout = itemsArray.length(); i < item_cout; i++) {
					JSONObject itemObject = itemsArray.getJSONObject(i);
					MoreAppItemEntity mMorwApp = new MoreAppItemEntity();
					// Field mapping does not follow the names one to one: downurl goes to url,
					// purl to picture and ptitle to desc.
					mMorwApp.setUrl(itemObject.getString("downurl"));
					mMorwApp.setTitle(itemObject.getString("title"));
					mMorwApp.setPicture(itemObject.getString("purl"));
					mMorwApp.setDesc(itemObject.getString("ptitle"));
					// Items accumulate across calls on the same list, and a failure partway
					// through the array leaves the earlier items added.
					mMoreAppListEntity.getDetailList().add(mMorwApp);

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
	 * 意见反馈
	 * 
	 * @param jsonString
	 * @return
	 */
	public ResultWithMessage parserFeelBackJson(String jsonString) {
		ResultWithMessage resultCodeMessage = new ResultWithMessage();
		try {
			JSONObject jsonObj = new JSONObject(jsonString);

			resultCodeMessage.setResult(jsonObj.get("result").toString());
			resultCodeMessage.setMessage(jsonObj.get("message").toString());
		} catch (JSONException e) {
			resultCodeMessage.setResult("FALSE");
			resultCodeMessage.setMessage("解析json出错");
			e.printStackTrace();
		}
		return resultCodeMessage;
	}
}
