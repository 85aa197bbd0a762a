/*
 * Serializable holder for one joke's detail: its text fields, vote counts, the ids before and
 * after it, and a list of image-and-text parts. The no-arg constructor starts the title as "" and
 * the part list as an empty ArrayList. The all-argument constructor sets the title directly and
 * leaves the list null. setTitle appends, so repeated calls build up the title.
 */
package com.lorlalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JokeMessageModel implements Serializable{
	/**
	 * Ids of the neighbouring jokes, returned by getPre and getNext.
	 */
	int next, pre;
	String writer;
	/**
	 * The "" start matters because setTitle appends: from a null title, setTitle("x") would give
	 * "nullx".
	 */
	String title = "", txt, img, publishtime, face;
	int notsmiledNum, smiledNum, writerid, humorid;
	/**
	 * Serialized along with the model, so its elements must be Serializable too.
	 */
	private  List<ImgAndTxtModel> imgAndTxtList =null;
	
	public JokeMessageModel() {
		super();

		imgAndTxtList=new ArrayList<ImgAndTxtModel>();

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

	/** Appends to the current title instead of replacing it. */
	public void setTitle(String title) {
		this.title += title;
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

	/**
	 * The parameter spelling differs from the field's, but the value goes into notsmiledNum.
	 */
	public void setNotsmiledNum(int notsmeledNum) {
		this.notsmiledNum = notsmeledNum;
	}

	/**
	 * imgAndTxtList is not included in this text.
	 */
	public String toString() {
		return "JokeMessageModel [humorid=" + humorid + ", title=" + title
				+ ", writer=" + writer + ", writerid=" + writerid + ", face="
				+ face + ", publishtime=" + publishtime + ", img=" + img
				+ ", txt=" + txt + ", smiledNum=" + smiledNum
				+ ", notsmiledNum=" + notsmiledNum + ", pre=" + pre + ", next="
				+ next + "]";
	}

	public JokeMessageModel(int humorid, String title, String writer,
			int writerid, String face, String publishtime, String img,
			String txt, int smiledNum, int notsmeledNum, int pre, int next) {
		// This constructor leaves imgAndTxtList null, so addImgAndTxtModel throws unless
		// setImgAndTxtList is called first.
		super();
		this.humorid = humorid;
		this.title = title;
		this.writer = writer;
		this.writerid = writerid;
		this.face = face;
		this.publishtime = publishtime;
		this.img = img;
		this.txt = txt;
		this.smiledNum = smiledNum;
		this.notsmiledNum = notsmeledNum;
		this.pre = pre;
		this.next = next;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<ImgAndTxtModel> getImgAndTxtList() {
		return imgAndTxtList;
	}

	public void setImgAndTxtList(List<ImgAndTxtModel> imgAndTxtList) {
		// Keeps the given list itself, so later changes by the caller show up here.
		this.imgAndTxtList = imgAndTxtList;
	}

	public void addImgAndTxtModel(ImgAndTxtModel imgAndTxt) {
	
		// Throws NullPointerException if the list is null, which is the case after the
		// all-argument constructor.
		this.imgAndTxtList.add(imgAndTxt);
	}

	
	
	
}
