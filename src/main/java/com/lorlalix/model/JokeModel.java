/*
 * Serializable record for a joke entry, with fields for counts, author, content and response
 * details such as result, code and recordCount. Every field is public and most also have getters
 * and setters, so code may use either form. The photo accessors read and write coverPicture. The
 * long constructor sets most fields but leaves coverPicture at null and uses none of username,
 * password, email or userToken.
 */
package com.lorlalix.model;

import java.io.Serializable;

public class JokeModel implements Serializable  {
	public int humorId;
	public String titles,writer;
	public int writerId;
	public int digCounts, commentNum,transferFrom;
	public String showTime, coverPicture,summary;
	public String userId,contents,result,code;
	/**
	 * Wrapper Booleans start as null, so unboxing them, as in if (m.getIsPicture()), throws
	 * NullPointerException until they are set.
	 */
	public Boolean IsSupport, isPicture;
	public String getResult() {
		return result;
	}
	/**
	 * recordCount is declared after its accessors; it starts at 0 until set.
	 */
	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int recordCount;

	public void setResult(String result) {
		this.result = result;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getWriterId() {
		return writerId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * The field name starts with a capital letter, and the accessors pair it with the name
	 * isSupport.
	 */
	public Boolean getIsSupport() {
		return IsSupport;
	}

	public void setIsSupport(Boolean isSupport) {
		IsSupport = isSupport;
	}

	public void setWriterId(int writerId) {
		this.writerId = writerId;
	}

	public int getHumorId() {
		return humorId;
	}

	public void setHumorId(int humorId) {
		this.humorId = humorId;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getDigCounts() {
		return digCounts;
	}

	public void setDigCounts(int digCounts) {
		this.digCounts = digCounts;
	}

	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * "Photo" is another name for coverPicture; both refer to one value.
	 */
	public String getPhoto() {
		return coverPicture;
	}
	public void setPhoto(String photo) {
		this.coverPicture = photo;
	}
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	public Boolean getIsPicture() {
		return isPicture;
	}
	public void setIsPicture(Boolean isPicture) {
		this.isPicture = isPicture;
	}
	public int getTransferFrom() {
		return transferFrom;
	}

	public void setTransferFrom(int transferFrom) {
		this.transferFrom = transferFrom;
	}

	/**
	 * Every field keeps its Java default: 0 for ints and null for Strings and Booleans.
	 */
	public JokeModel() {
		super();
	}

	/**
	 * username, password, email and userToken are accepted but not stored, and no argument sets
	 * coverPicture.
	 */
	public JokeModel(int humorId, String titles, String writer, int writerId,
			String showTime, int digCounts, int commentNum, String summary,Boolean isPicture,
			int transferFrom, String userId,String contents,
			Boolean isSupport,String result,String code,int recordCount,String username, String password,
			String email,String userToken ) {

		this.humorId = humorId;
		this.titles = titles;
		this.writer = writer;
		this.writerId = writerId;
		this.showTime = showTime;
		this.digCounts = digCounts;
		this.commentNum = commentNum;
		this.summary = summary;
		this.isPicture = isPicture;
		this.transferFrom=transferFrom;
		this.userId = userId;
		this.contents = contents;		
		this.IsSupport = isSupport;
		this.result = result;
		this.code = code;
		this.recordCount=recordCount;
		
	}
	@Override
	public String toString() {
		// The text labels the photo as coverPicture, its field name, not photo.
		return "JokeModel [humorId=" + humorId + ", titles=" + titles
				+ ", writer=" + writer + ", writerId=" + writerId
				+ ", showTime=" + showTime + ", digCounts=" + digCounts
				+ ", commentNum=" + commentNum + ", coverPicture="
				+ coverPicture + ", summary=" + summary + ", isPicture="
				+ isPicture + ", transferFrom=" + transferFrom + ", userId="
				+ userId + ", contents=" + contents + ", IsSupport="
				+ IsSupport + ", result=" + result + ", code=" + code
				+ ", recordCount=" + recordCount + "]";
	}

	

}
