/*
 * Loads photo lists and their refresh form, comments, detail messages and mixed image-and-text
 * entries through NetApi, and sends ding and cai votes on a photo. Each getter starts from a new
 * empty list, so a caught exception returns an empty list. Votes ask a new UserBusiness for the
 * stored user and send IsSupport=true for ding and false for cai. The reply is stored in reList
 * and not returned.
 */
package com.lorlalix.business;

import android.content.Context;

import com.lorlalix.control.PhotoController;
import com.lorlalix.model.CONTANTS;
import com.lorlalix.model.CommentModel;
import com.lorlalix.model.ImgAndTxtModel;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.model.PhotoModel;
import com.lorlalix.model.ResultModel;
import com.lorlalix.net.NetApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PhotoBussiness {
	public final String TAG = "PhotoBussiness";
	List<PhotoModel> list;
	List<CommentModel> commentlist;
	List<ResultModel> reList = new ArrayList<ResultModel>();
	NetApi net;
	Context context;
	PhotoController con;
	UserBusiness user = new UserBusiness(context);
	LoginSucess userinfo = new LoginSucess();
	

	public PhotoBussiness(Context context) {
		this.context = context;
		net = new NetApi(context);
	}

	public PhotoBussiness(Context context, PhotoController controller) {
		this.context = context;
		net = new NetApi(context);
		
		con = controller;
	}

	// 最有图
	public ArrayList<PhotoModel> getPhoto(int id) {
		// getPhoto and getPhoto_Ref take the same id and differ only in which NetApi call they
		// make.
		list = new ArrayList<PhotoModel>();
		try {
			list = net.getPhoto(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<PhotoModel>) list;
	}

	
	// 刷新
		public ArrayList<PhotoModel> getPhoto_Ref(int id) {
			list = new ArrayList<PhotoModel>();
			try {
				list = net.getPhoto_Ref(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (ArrayList<PhotoModel>) list;
		}

	public ArrayList<CommentModel> getComment(String id) {
		// The string id goes to the same getCommentList call the joke comments use.
		commentlist = new ArrayList<CommentModel>();
		try {
			commentlist = net.getCommentList(id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<CommentModel>) commentlist;

	}

	public ArrayList<JokeMessageModel> getPhotoMessage(int i) {
		// Photo details reuse NetApi.getJokeMessage with the given id, so they come back as
		// JokeMessageModel entries.
		List<JokeMessageModel> photolist = new ArrayList<JokeMessageModel>();

		try {
			photolist = net.getJokeMessage(i);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeMessageModel>) photolist;

	}
	
	
	//获取图文混排
	public ArrayList<ImgAndTxtModel> getPhotoIngAndTxt(int i)
	{
		// A number, parse or IO failure leaves this list empty.
		List<ImgAndTxtModel> andTxtModels=new ArrayList<ImgAndTxtModel>();
		
		try {
			andTxtModels=net.getImgAndTxt(i);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (ArrayList<ImgAndTxtModel>) andTxtModels;
	}

	/**
	 * @param ding
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void getDing(int ding) throws XmlPullParserException, IOException {
		// The signed-in user votes under their id and name, anyone else as the visitor.
		// IsSupport=true marks this as a ding.
		String dingtie;
		// A new UserBusiness is built on each vote, so the user is reread from storage every time;
		// a null user selects the visitor branch with userId=0.
		userinfo = new UserBusiness(context).getUserInfo();
		if (userinfo != null) {
			dingtie = "userId="+ userinfo.getUserid() + "&username="
							+ userinfo.getUsername() + "&humorId=" + ding+"&IsSupport=true";
			reList = net.getDing(dingtie);
		} else {
			dingtie = "userId=0&username=" + CONTANTS.VISTOR + "&humorId="
					+ ding + "&IsSupport=true";
			reList = net.getDing(dingtie);
		}
	}
	/**
	 * @param ding
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void getCai(int ding) throws XmlPullParserException, IOException {
		String caitie;
		// Mirrors getDing except for IsSupport=false and net.getCai. Example: visitor and id 5
		// give "userId=0&username=" plus the visitor name plus "&humorId=5&IsSupport=false".
		userinfo = new UserBusiness(context).getUserInfo();
		if (userinfo != null) {
			caitie = "userId="+ userinfo.getUserid() + "&username="
					+ userinfo.getUsername() + "&humorId=" + ding +"&IsSupport=false";
			reList = net.getCai(caitie);
		} else {
			caitie = "userId=0&username=" + CONTANTS.VISTOR + "&humorId="
					+ ding + "&IsSupport=false";
			reList = net.getCai(caitie);
		}
	}
}
