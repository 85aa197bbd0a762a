/*
 * Holds the detail view of one joke: writer and joke IDs, title, writer name, publish time, image
 * link, text, face, smile and not-smile counts, pre and next values, three counters,
 * image-and-text pieces, a CommentListEntity and a list of RelationEntity. The constructor creates
 * the image-and-text list, the comment list and the relations list, so all three start non-null;
 * the comment list has no setter. The title is built by appending, so its setter is not a plain
 * assignment.
 */
package com.lorlalix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对段子的评论
 * 
* @ClassName: HumorMessageEntity
* @Description: 发表人id,标题,发表时间,内容(文字或 图片url),pre,next,smilenum(1),notsmilenum(-1)
 */
public class HumorMessageEntity implements Serializable{

	int pre;// 上一页
	int next;// 下一页
	int writerid;// 上传者的ID名
	int humorid;// 帖子的ID名
	/**
	 * Starts as an empty string rather than null, so the first setTitle call yields exactly the
	 * given text instead of text prefixed with "null".
	 */
	String title = "";// 段子标题
	String writer;// 发表人名字
	String publishtime;// 发表时间
	String img;// 段子的URL链接（若不为图文）
	int smiledNum;// 开心数
	int notsmiledNum;// 不开心数
	private int mRcount = 0;
	private int mDignum = 0;
	private int mStepnum   = 0;//踩的次数
	// 图文段子
	private List<ImgAndTxtEntity> imgAndTxtList = null;
	private CommentListEntity commentItems = null;
	private ArrayList<RelationEntity> mRelations = null;

	public HumorMessageEntity() {
		imgAndTxtList = new ArrayList<ImgAndTxtEntity>();
		commentItems = new CommentListEntity();
		mRelations = new ArrayList<RelationEntity>();
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	String txt;//文字
	String face;//用户头像

	public int getPre() {
		return pre;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public int getWriterid() {
		return writerid;
	}

	public void setWriterid(int writerid) {
		this.writerid = writerid;
	}

	public int getHumorid() {
		return humorid;
	}

	public void setHumorid(int humorid) {
		this.humorid = humorid;
	}

	public String getTitle() {
		return title;
	}

	// 追加到已有标题之后
	public void setTitle(String title) {
		// Example: on a new object, setTitle("Foo") then setTitle("Bar") leaves getTitle returning
		// "FooBar"; no method here clears the title, so resetting it takes a new object.
		this.title = this.title + title;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public int getSmiledNum() {
		return smiledNum;
	}

	public void setSmiledNum(int smiledNum) {
		this.smiledNum = smiledNum;
	}

	public int getNotsmiledNum() {
		return notsmiledNum;
	}

	public void setNotsmiledNum(int notsmeledNum) {
		this.notsmiledNum = notsmeledNum;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<ImgAndTxtEntity> getImgAndTxtList() {
		return imgAndTxtList;
	}

	public CommentListEntity getCommentList() {
		return commentItems;
	}

	public void setImgAndTxtList(List<ImgAndTxtEntity> imgAndTxtList) {
		this.imgAndTxtList = imgAndTxtList;
	}

	/**
	 * Appends to the current list, which is the constructor's list unless setImgAndTxtList has
	 * swapped it; after setImgAndTxtList(null) this throws NullPointerException.
	 */
	public void addImgAndTxtModel(ImgAndTxtEntity model) {
		this.imgAndTxtList.add(model);
	}

	public void setRcount(int rcount) {
		mRcount = rcount;
	}

	public int getRcount() {
		return mRcount;
	}
	
	public void setDignum(int dignum) {
		mDignum = dignum;
	}

	public int getDignum() {
		return mDignum;
	}
	
	public void setStepnum(int stepnum) {
		mStepnum = stepnum;
	}

	public int getStepnum() {
		return mStepnum;
	}

	public void setRelations(ArrayList<RelationEntity> mRelations) {
		this.mRelations = mRelations;
	}

	public ArrayList<RelationEntity> getRelations() {
		return mRelations;
	}
}
