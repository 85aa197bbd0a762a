/*
 * Parses JSON response strings for several screens into caller-supplied entity objects, each
 * method returning a new ResultWithMessage built from the envelope's "result" and "message"
 * fields. The list methods check that the result reads as true, copy the optional paging counts in
 * "body" into the target's paging object, then append one entity per array element. The content
 * method fills a single HumorMessageEntity from a "humor" object without checking the result, and
 * three methods read only the envelope. One nested comment shape appears in three places: content
 * pieces, then refers, each with its own content. Every method catches JSONException, sets the
 * result to "FALSE" with a fixed message, and keeps whatever was appended before the failure.
 */
package com.lorlalix.json;

import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.CommentListEntity;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.HumorMessageEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.ImgAndTxtEntity;
import com.lorlalix.entity.LabelEntity;
import com.lorlalix.entity.LabelHumorListEntity;
import com.lorlalix.entity.LabelList;
import com.lorlalix.entity.ReferEntity;
import com.lorlalix.entity.RelationEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HumorJsonParse {

	/**
	 * 
	 * @param mList
	 * @param jsonStr
	 * @return 返回 ResultWithMessage 对象
	 */
	public ResultWithMessage parserHumorListJson(HumorListEntity mList,
			String jsonStr) {

		// The target list is not cleared, so new entries follow any already present. Paging goes
		// into getPageInfo here rather than getBaseListDetail, which the other list parsers use.
		ResultWithMessage result = new ResultWithMessage();

		JSONObject jsonObj = null;
		JSONObject item = null;
		JSONArray jsonItems = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());

			if (result.getResult() == true) {
				// The paging keys are optional and leave the old values when absent, but a missing
				// "body" throws and ends the parse with FALSE.
				if (jsonObj.getJSONObject("body").has("pagecount")) {
					mList.getPageInfo().setPageCount(
							jsonObj.getJSONObject("body").getInt("pagecount"));
				}
				if (jsonObj.getJSONObject("body").has("pageindex")) {
					mList.getPageInfo().setPageIndex(
							jsonObj.getJSONObject("body").getInt("pageindex"));
				}
				if (jsonObj.getJSONObject("body").has("pagesize")) {
					mList.getPageInfo().setPageSize(
							jsonObj.getJSONObject("body").getInt("pagesize"));
				}
				if (jsonObj.getJSONObject("body").has("rcount")) {
					mList.getPageInfo().setItemsCount(
							jsonObj.getJSONObject("body").getInt("rcount"));
				}

				jsonItems = jsonObj.getJSONObject("body").getJSONArray("items");
				int length = jsonItems.length();

				for (int i = 0; i < length; i++) {
					item = jsonItems.getJSONObject(i);

					HumorEntity v_HumorEntity = new HumorEntity();

					// Every key in this block is required. "dcount" feeds the dig count and
					// "rcount" the comment number.
					v_HumorEntity.setHumorId(item.getInt("hid"));
					v_HumorEntity.setTitles(item.getString("htitle"));
					v_HumorEntity.setDigCounts(item.getInt("dcount"));
					v_HumorEntity.setCommentNum(item.getInt("rcount"));
					v_HumorEntity.setShowTime(item.getString("ptime"));
					v_HumorEntity.setWriter(item.getString("pusername"));
					// The numeric flag maps any nonzero value to true, so both 1 and 2 give true
					// and 0 gives false. A value that cannot be read as an int throws.
					v_HumorEntity.setIsPicture(item.getInt("ispic") != 0);
					v_HumorEntity.setSummary(item.getString("intor"));

					// "image" is required but may be empty. Each element must supply both "purl"
					// and "ptitle".
					JSONArray jsonImage = item.getJSONArray("image");

					int jsonImageLength = jsonImage.length();
					for (int k = 0; k < jsonImageLength; k++) {
						JSONObject image = jsonImage.getJSONObject(k);
						ImageItem imageitem = new ImageItem();
						imageitem.setPicture(image.getString("purl"));
						imageitem.setTitle(image.getString("ptitle"));
						v_HumorEntity.getImages().getIamgeList().add(imageitem);
					}
					// Items are appended one by one, so an exception on, say, the third item
					// leaves the first two in mList.
					mList.getItems().add(v_HumorEntity);
				}
			}
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @param mHumorContent
	 * @param jsonStr
	 * @return 返回 ResultWithMessage 对象
	 */
	public ResultWithMessage parserHumorContentJson(
			HumorMessageEntity mHumorContent, String jsonStr) {

		ResultWithMessage result = new ResultWithMessage();

		JSONObject jsonObj = null;
		JSONArray jsonItems = null;
		try {
			// Unlike the list parsers, this method parses the "humor" object even when the result
			// is false. If "humor" is absent, getJSONObject throws and the server's message is
			// replaced by the fixed error text.
			jsonObj = new JSONObject(jsonStr);

			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());

			// 设置标题
			if (jsonObj.getJSONObject("humor").has("htitle")) {
				// Each header field is optional and is skipped when absent. The publish time uses
				// the camel-case key "publishTime", unlike the lower-case keys elsewhere.
				mHumorContent.setTitle(jsonObj.getJSONObject("humor")
						.getString("htitle"));
			}
			// 设置发表时间
			if (jsonObj.getJSONObject("humor").has("publishTime")) {
				mHumorContent.setPublishtime(jsonObj.getJSONObject("humor")
						.getString("publishTime"));
			}
			// 设置作者
			if (jsonObj.getJSONObject("humor").has("writer")) {
				mHumorContent.setWriter(jsonObj.getJSONObject("humor")
						.getString("writer"));
			}
			// 设置评论数
			if (jsonObj.getJSONObject("humor").has("rcount")) {
				mHumorContent.setRcount(jsonObj.getJSONObject("humor").getInt(
						"rcount"));
			}
			// 设置赞
			if (jsonObj.getJSONObject("humor").has("dignum")) {
				mHumorContent.setDignum(jsonObj.getJSONObject("humor").getInt(
						"dignum"));
			}
			// 设置踩
			if (jsonObj.getJSONObject("humor").has("stepnum")) {
				mHumorContent.setStepnum(jsonObj.getJSONObject("humor").getInt(
						"stepnum"));
			}

			// 图文json数组
			jsonItems = jsonObj.getJSONObject("humor").getJSONArray("body");
			// 遍历图文json数组
			int length = jsonItems.length();
			// Body pieces use the "img" and "txt" keys, not the "purl" and "replycontent" pair
			// that comment content uses below.
			for (int i = 0; i < length; i++) {
				JSONObject item = jsonItems.getJSONObject(i);

				ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();

				_imgAndTxtEntity.setImg(item.getString("img"));
				_imgAndTxtEntity.setTxt(item.getString("txt"));

				mHumorContent.getImgAndTxtList().add(_imgAndTxtEntity);
			}

			// 相关
			jsonItems = jsonObj.getJSONObject("humor")
					.getJSONArray("relations");

			// 遍历相关json数组
			int jsonItemsLength = jsonItems.length();
			// "relations" is required even when empty. Each entry needs both "humorid" and
			// "humortitle".
			for (int i = 0; i < jsonItemsLength; i++) {
				JSONObject item = jsonItems.getJSONObject(i);
				RelationEntity relation = new RelationEntity();
				relation.setHumorID(item.getInt("humorid"));
				relation.setHumorTitle(item.getString("humortitle"));
				mHumorContent.getRelations().add(relation);
			}

			// 评论
			jsonItems = jsonObj.getJSONObject("humor").getJSONArray("replys");

			// 遍历评论json数组
			int jsonItemsReplyLength = jsonItems.length();
			// Replies go into the comment list's items and leave its paging detail unchanged. No
			// "replytime" is read here, unlike parserHumorCommentListJson, so these comments keep
			// whatever publish time CommentEntity starts with.
			for (int i = 0; i < jsonItemsReplyLength; i++) {
				JSONObject item = jsonItems.getJSONObject(i);
				CommentEntity comment = new CommentEntity();
				comment.setpID(item.getInt("pid"));
				comment.setUsername(item.getString("writer"));
				comment.setUserID(item.getInt("userid"));
				comment.setFloor(item.getInt("floor"));
				comment.setDingNum(item.getInt("dignum"));

				// 图文json数组
				JSONArray jsonRcitem = item.getJSONArray("content");
				// 遍历图文json数组
				int rcLength = jsonRcitem.length();
				for (int m = 0; m < rcLength; m++) {
					JSONObject rcitem = jsonRcitem.getJSONObject(m);
					ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();
					_imgAndTxtEntity.setImg(rcitem.getString("purl"));
					_imgAndTxtEntity.setTxt(rcitem.getString("replycontent"));
					comment.getImgAndTxtList().add(_imgAndTxtEntity);
				}

				// 回复内容
				JSONArray jsonrc = item.getJSONArray("refers");

				// 遍历回复内容json数组
				int refersLength = jsonrc.length();
				// Each refer is a quoted earlier reply. It carries a title and its own content
				// array with the same two keys as the reply body.
				for (int n = 0; n < refersLength; n++) {
					JSONObject referitem = jsonrc.getJSONObject(n);
					ReferEntity refer = new ReferEntity();
					refer.setReferTitle(referitem.getString("refertitle"));

					// 图文数组
					JSONArray jsonRcitemR = referitem.getJSONArray("content");

					// 遍历图文数组
					int rcLengthR = jsonRcitemR.length();
					for (int p = 0; p < rcLengthR; p++) {
						JSONObject refercitem = jsonRcitemR.getJSONObject(p);
						ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();
						_imgAndTxtEntity.setImg(refercitem.getString("purl"));
						_imgAndTxtEntity.setTxt(refercitem
								.getString("replycontent"));
						refer.getImgAndTxtList().add(_imgAndTxtEntity);
					}
					comment.getRefersList().add(refer);
				}
				mHumorContent.getCommentList().getItems().add(comment);
			}
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @param mHumorComment
	 * @param jsonStr
	 * @return 返回 ResultWithMessage 对象
	 */
	public ResultWithMessage parserHumorCommentListJson(
			CommentListEntity mHumorComment, String jsonStr) {

		// Fills a paged comment list. The paging goes into getBaseListDetail and the comments into
		// getItems of the same target, with no clearing beforehand.
		ResultWithMessage result = new ResultWithMessage();

		JSONObject jsonObj = null;
		JSONArray jsonItems = null;

		try {
			jsonObj = new JSONObject(jsonStr);
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());

			if (result.getResult() == true) {
				if (jsonObj.getJSONObject("body").has("pagecount")) {
					mHumorComment.getBaseListDetail().setPageCount(
							jsonObj.getJSONObject("body").getInt("pagecount"));
				}
				if (jsonObj.getJSONObject("body").has("pageindex")) {
					mHumorComment.getBaseListDetail().setPageIndex(
							jsonObj.getJSONObject("body").getInt("pageindex"));
				}
				if (jsonObj.getJSONObject("body").has("pagesize")) {
					mHumorComment.getBaseListDetail().setPageSize(
							jsonObj.getJSONObject("body").getInt("pagesize"));
				}
				if (jsonObj.getJSONObject("body").has("rcount")) {
					mHumorComment.getBaseListDetail().setItemsCount(
							jsonObj.getJSONObject("body").getInt("rcount"));
				}

				// The replies are in "body.replys" here, not in "body.items" as in the other list
				// responses.
				jsonItems = jsonObj.getJSONObject("body").getJSONArray(
						"replys");

				// 遍历评论json数组
				int jsonItemsReplyLength = jsonItems.length();
				for (int i = 0; i < jsonItemsReplyLength; i++) {
					JSONObject item = jsonItems.getJSONObject(i);
					CommentEntity _commentEntity = new CommentEntity();

					_commentEntity.setpID(item.getInt("pid"));
					_commentEntity.setUsername(item.getString("writer"));
					_commentEntity.setUserID(item.getInt("userid"));
					_commentEntity.setFloor(item.getInt("floor"));
					_commentEntity.setDingNum(item.getInt("dignum"));
					// This parser alone also requires "replytime" on each reply. Without it the
					// reply, and the rest of the page, fails to parse.
					_commentEntity.setPublishTime(item.getString("replytime"));

					// 图文json数组
					JSONArray jsonRcitem = item.getJSONArray("content");

					// 遍历图文json数组
					int rcLength = jsonRcitem.length();
					for (int m = 0; m < rcLength; m++) {
						JSONObject rcitem = jsonRcitem.getJSONObject(m);
						ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();
						_imgAndTxtEntity.setImg(rcitem.getString("purl"));
						_imgAndTxtEntity.setTxt(rcitem
								.getString("replycontent"));
						_commentEntity.getImgAndTxtList().add(_imgAndTxtEntity);
					}

					// 回复内容
					JSONArray jsonrc = item.getJSONArray("refers");

					// 遍历回复内容json数组
					int refersLength = jsonrc.length();
					for (int n = 0; n < refersLength; n++) {
						JSONObject referitem = jsonrc.getJSONObject(n);
						ReferEntity _referEntity = new ReferEntity();
						_referEntity.setReferTitle(referitem
								.getString("refertitle"));

						// 图文json数组
						JSONArray jsonRcitemR = referitem
								.getJSONArray("content");

						// 遍历图文json数组
						int rcLengthR = jsonRcitemR.length();
						for (int p = 0; p < rcLengthR; p++) {
							JSONObject refercitem = jsonRcitemR
									.getJSONObject(p);
							ImgAndTxtEntity _imgAndTxtEntity = new ImgAndTxtEntity();
							_imgAndTxtEntity.setImg(refercitem
									.getString("purl"));
							_imgAndTxtEntity.setTxt(refercitem
									.getString("replycontent"));
							_referEntity.getImgAndTxtList().add(
									_imgAndTxtEntity);
						}
						_commentEntity.getRefersList().add(_referEntity);
					}
					// A comment is appended only after its content pieces and refers have all
					// parsed.
					mHumorComment.getItems().add(_commentEntity);
				}
			}
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @param jsonStr
	 * @return 返回 ResultWithMessage 对象
	 */
	public ResultWithMessage parserHumorPostJson(String jsonStr) {

		// Reads only the envelope and ignores any other payload, so the return value is the whole
		// outcome. A missing "result" or "message" key throws and yields FALSE.
		ResultWithMessage result = new ResultWithMessage();

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * @param jsonStr
	 * @return 返回 ResultWithMessage 对象
	 */
	public ResultWithMessage parserHumorReplyJson(String jsonStr) {

		// Same envelope-only parse as parserHumorPostJson. It exists as a separate entry point for
		// reply submissions.
		ResultWithMessage result = new ResultWithMessage();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Generic envelope-only parse, identical in behaviour to the post and reply variants.
	 */
	public ResultWithMessage parserJson(String jsonStr) {
		ResultWithMessage result = new ResultWithMessage();
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads a tag-filtered list whose items use different key names ("humorid", "humortitle",
	 * "digcount", "showtime", "createusername") from parserHumorListJson, yet yields HumorEntity
	 * objects of the same shape. No comment count is read here.
	 */
	public ResultWithMessage parserLabelHumorListJson(
			LabelHumorListEntity mList, String jsonStr) {

		ResultWithMessage result = new ResultWithMessage();

		JSONObject jsonObj = null;
		JSONObject item = null;
		JSONArray jsonItems = null;
		try {
			jsonObj = new JSONObject(jsonStr);
			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());
			if (result.getResult() == true) {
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

				jsonItems = jsonObj.getJSONObject("body").getJSONArray("items");
				int length = jsonItems.length();

				for (int i = 0; i < length; i++) {
					item = jsonItems.getJSONObject(i);

					HumorEntity v_HumorEntity = new HumorEntity();

					v_HumorEntity.setHumorId(item.getInt("humorid"));
					v_HumorEntity.setTitles(item.getString("humortitle"));
					v_HumorEntity.setDigCounts(item.getInt("digcount"));
					v_HumorEntity.setShowTime(item.getString("showtime"));
					v_HumorEntity.setWriter(item.getString("createusername"));
					// getBoolean needs a JSON boolean or the string "true" or "false". A numeric 1
					// throws here, unlike the "ispic" != 0 test in parserHumorListJson.
					v_HumorEntity.setIsPicture(item.getBoolean("ispicture"));

					// The summary is optional and stays unset when the key is absent.
					if (item.has("summary")) {
						v_HumorEntity.setSummary(item.getString("summary"));
					}

					// A present cover picture becomes the only image entry, with an empty title
					// because this response carries none. Without it the image list stays empty.
					if (item.has("coverpicture")) {
						ImageItem imageitem = new ImageItem();
						imageitem.setPicture(item.getString("coverpicture"));
						imageitem.setTitle("");
						v_HumorEntity.getImages().getIamgeList().add(imageitem);
					}

					mList.getItems().add(v_HumorEntity);
				}
			}
		} catch (JSONException e) {
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The parameter order is reversed here, with the string before the target list. Tags are
	 * appended to getLabelList, and the paging goes into getBaseListDetail.
	 */
	public ResultWithMessage parserLabelJson(String jsonStr, LabelList mList) {
		ResultWithMessage result = new ResultWithMessage();
		JSONObject jsonObj = null;
		JSONArray jsonItems = null;
		try {
			jsonObj = new JSONObject(jsonStr);

			result.setResult(jsonObj.get("result").toString());
			result.setMessage(jsonObj.get("message").toString());

			if (result.getResult() == true) {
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

				jsonItems = jsonObj.getJSONObject("body").getJSONArray("items");
				int length = jsonItems.length();

				for (int i = 0; i < length; i++) {
					// Despite its name, this element is a tag object. Both "tagid" and "tagname"
					// are required.
					JSONObject image = jsonItems.getJSONObject(i);
					LabelEntity mqEntity = new LabelEntity();
					mqEntity.setLabelID(image.getInt("tagid"));
					mqEntity.setLabelName(image.getString("tagname"));
					mList.getLabelList().add(mqEntity);
				}
			}
		} catch (JSONException e) {
			// The same fallback as the other parsers: tags appended before the failure stay in
			// mList.
			result.setResult("FALSE");
			result.setMessage("解析json出错");
			e.printStackTrace();
		}
		return result;
	}
}
