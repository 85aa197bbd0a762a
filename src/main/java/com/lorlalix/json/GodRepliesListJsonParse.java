/*
 * Turns a list response's JSON string into GodRepliesEntity objects appended to the caller's
 * GodRepliesListEntity, and reports the envelope's "result" and "message" through a new
 * ResultWithMessage. The method reads the envelope first. Only when the result reads as true does
 * it copy the optional paging counts from "body" and walk "body.items", building each entry's
 * images, then its comments, each comment's image-and-text pieces and its nested refers. A
 * JSONException at any depth replaces the result with "FALSE" and a fixed error message, and
 * entries appended before the failure stay in the list.
 */
package com.lorlalix.json;

import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.GodRepliesEntity;
import com.lorlalix.entity.GodRepliesListEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.ImgAndTxtEntity;
import com.lorlalix.entity.ReferEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodRepliesListJsonParse {

	public ResultWithMessage parserHumorListJson(GodRepliesListEntity mList,
			String jsonStr) {

		// mList is filled in place and never cleared, so calling this twice with two pages leaves
		// the entries of both pages in the list.
		ResultWithMessage result = new ResultWithMessage();

		JSONObject jsonObj = null;
		JSONObject item = null;
		JSONArray jsonItems = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			// The raw value is turned into text before it is stored, so a JSON boolean true and
			// the string "true" both reach setResult as "true". How that text becomes the boolean
			// tested below is up to ResultWithMessage.
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());
			if (result.getResult() == true) {
				// Each paging key is optional and only overwrites its field when present, but
				// "body" itself is required: getJSONObject throws when it is missing.
				if (jsonObj.getJSONObject("body").has("pagecount")) {
					mList.getBaseListDetail().setPageCount(
							jsonObj.getJSONObject("body").getInt("pagecount"));
				}
				if (jsonObj.getJSONObject("body").has("pageindex")) {
					mList.getBaseListDetail().setPageIndex(
							jsonObj.getJSONObject("body").getInt("pageindex"));
				}
				if (jsonObj.getJSONObject("body").has("pagesize")) {
					mList.getBaseListDetail().setPageSize(
							jsonObj.getJSONObject("body").getInt("pagesize"));
				}
				if (jsonObj.getJSONObject("body").has("rcount")) {
					mList.getBaseListDetail().setItemsCount(
							jsonObj.getJSONObject("body").getInt("rcount"));
				}

				// "items" is required, and so is every key read below with getInt or getString. A
				// single missing or unconvertible value, such as "hid":"abc", aborts the whole
				// parse.
				jsonItems = jsonObj.getJSONObject("body").getJSONArray("items");
				int length = jsonItems.length();

				for (int i = 0; i < length; i++) {
					item = jsonItems.getJSONObject(i);

					GodRepliesEntity v_GodRepliesEntity = new GodRepliesEntity();

					v_GodRepliesEntity.setGrHid(item.getInt("hid"));
					v_GodRepliesEntity.setGrTitle(item.getString("htitle"));
					v_GodRepliesEntity.setGrRcount(item.getInt("rcount"));
					v_GodRepliesEntity.setGrPtime(item.getString("ptime"));
					v_GodRepliesEntity.setGrPusername(item
							.getString("pusername"));
					v_GodRepliesEntity.setGrIntor(item.getString("intor"));

					JSONArray jsonImage = item.getJSONArray("image");

					int jsonImageLength = jsonImage.length();
					for (int k = 0; k < jsonImageLength; k++) {
						JSONObject image = jsonImage.getJSONObject(k);
						ImageItem imageitem = new ImageItem();
						imageitem.setPicture(image.getString("purl"));
						imageitem.setTitle(image.getString("ptitle"));
						v_GodRepliesEntity.getImages().getIamgeList()
								.add(imageitem);
					}

					// Each item must carry a "refer" array, which may be empty. Every element
					// becomes a CommentEntity holding its own content pieces and nested refers.
					JSONArray jsonCommentItem = item.getJSONArray("refer");

					for (int j = 0; j < jsonCommentItem.length(); j++) {
						JSONObject commentItem = jsonCommentItem
								.getJSONObject(j);
						CommentEntity comment = new CommentEntity();
						comment.setpID(commentItem.getInt("pid"));
						comment.setUsername(commentItem.getString("writer"));
						comment.setUserID(commentItem.getInt("userid"));
						comment.setFloor(commentItem.getInt("floor"));
						comment.setDingNum(commentItem.getInt("dignum"));

						// 图文json数组
						JSONArray jsonRcitem = commentItem
								.getJSONArray("content");
						// 遍历图文json数组
						int rcLength = jsonRcitem.length();
						for (int m = 0; m < rcLength; m++) {
							JSONObject rcitem = jsonRcitem.getJSONObject(m);
							ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();
							_imgAndTxtEntity.setImg(rcitem.getString("purl"));
							_imgAndTxtEntity.setTxt(rcitem
									.getString("replycontent"));
							comment.getImgAndTxtList().add(_imgAndTxtEntity);
						}

						// 回复内容
						JSONArray jsonrc = commentItem.getJSONArray("refers");

						// 遍历回复内容json数组
						int refersLength = jsonrc.length();
						// Each nested refer has a title plus its own "content" array, read with
						// the same "purl" and "replycontent" keys as the comment body.
						for (int n = 0; n < refersLength; n++) {
							JSONObject referitem = jsonrc.getJSONObject(n);
							ReferEntity refer = new ReferEntity();
							refer.setReferTitle(referitem
									.getString("refertitle"));

							// 图文json数组
							JSONArray jsonRcitemR = referitem
									.getJSONArray("content");

							// 遍历图文数组
							int rcLengthR = jsonRcitemR.length();
							for (int p = 0; p < rcLengthR; p++) {
								JSONObject refercitem = jsonRcitemR
										.getJSONObject(p);
								ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();
								_imgAndTxtEntity.setImg(refercitem
										.getString("purl"));
								_imgAndTxtEntity.setTxt(refercitem
										.getString("replycontent"));
								refer.getImgAndTxtList().add(_imgAndTxtEntity);
							}
							comment.getRefersList().add(refer);
						}
						v_GodRepliesEntity.getCommentItem().add(comment);
					}
					// The entity is appended only after all its nested arrays have parsed, so an
					// item that fails partway is left out while earlier items remain.
					mList.getItems().add(v_GodRepliesEntity);
				}
			}
		} catch (JSONException e) {
			// The server's own result and message are overwritten here, so callers cannot tell a
			// malformed response from a server-reported failure by the text alone.
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

}
