/*
 * Runs background fetches of photo lists, photo details and photo comments, and hands each result
 * to a `PhotoController` that the caller packed into the request bundle. Each Thread field reads
 * its inputs from `data`, calls `PhotoBussiness`, writes into the single result bundle created in
 * the constructor, and passes it to a send method. The send method delivers only when it finds a
 * controller and a nonzero request id in `data`, and returns whether it delivered. All jobs on one
 * instance write into that same `bundle`.
 */
package com.lorlalix.business.thread;

import android.content.Context;
import android.os.Bundle;

import com.lorlalix.business.PhotoBussiness;
import com.lorlalix.control.PhotoController;
import com.lorlalix.exception.ExceptionListener;
import com.lorlalix.model.CommentModel;
import com.lorlalix.model.ImgAndTxtModel;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.PhotoModel;

import java.util.ArrayList;

public class PhotoThread extends ExceptionListener {
	Context context;
	Bundle data;
	Bundle bundle;
	PhotoBussiness photoBussiness;
	ArrayList<PhotoModel> photoModels;
	ArrayList<JokeMessageModel> photoMessage;
	ArrayList<CommentModel> commentList;
	ArrayList<ImgAndTxtModel> imgAndTxt;

	public PhotoThread(Context con, Bundle data) {
		this.context = con;
		this.data = data;
		// One bundle is shared by all four jobs, so keys written by an earlier job on this
		// instance stay in it. For example, `backNum` from a list fetch would still be there after
		// a detail fetch.
		this.bundle = new Bundle();
		photoBussiness = new PhotoBussiness(context);
		photoModels = new ArrayList<PhotoModel>();
		commentList = new ArrayList<CommentModel>();
		imgAndTxt = new ArrayList<ImgAndTxtModel>();
	}

	// 获得热门道图片列表下拉加载
	public Thread photoThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				// The page is read twice from `data`, once for `backNum` and once for the fetch;
				// both reads give the same value.
				bundle.putInt("backNum", data.getInt("page"));
				photoModels = photoBussiness.getPhoto(data.getInt("page"));
				bundle.putSerializable("photo", photoModels);
				bundle.putInt("photosize", photoModels.size());

				sendPhotoThreadResult(data, bundle, context);
			}
		}
	};

	// 获得热门道图片列表刷新
	public Thread photo_RefThread = new Thread() {
		// Refresh variant of `photoThread`. It differs only in calling `getPhoto_Ref`, and it
		// writes the same keys through the same controller.
		public void run() {
			if (data != null) {
				bundle.putInt("backNum", data.getInt("page"));
				photoModels = photoBussiness.getPhoto_Ref(data.getInt("page"));
				bundle.putSerializable("photo", photoModels);
				bundle.putInt("photosize", photoModels.size());

				sendPhotoThreadResult(data, bundle, context);
			}
		}
	};

	// 图片信息
	public Thread photoMessageThread = new Thread() {
		public void run() {
			if (data != null) {
				int photoid = data.getInt("id");

				// Two business calls run one after the other for the same id, and both results are
				// returned in one bundle.
				photoMessage = photoBussiness.getPhotoMessage(photoid);
				
				imgAndTxt = photoBussiness.getPhotoIngAndTxt(photoid);
				// The detail list goes under `photo`, the same key the list jobs use, so the
				// receiver tells them apart by controller and request id.
				bundle.putSerializable("photo", photoMessage);
				bundle.putSerializable("imgandtxt", imgAndTxt);
				sendphotoMessageThreadResult(data, bundle, context);

			}

		}
	};

	// 图片评论
	public Thread CommentThread = new Thread() {
		public void run() {
			if (data != null) {
				int phototid = Integer.valueOf(data.getInt("id"));
				int page = Integer.valueOf(data.getInt("pageindex"));
				// With id 7 and pageindex 2 this gives `pageindex=2&humorId=7`.
				String commentString = "pageindex=" + page
						 +"&humorId="+phototid;
						 
				bundle.putInt("backNum", page);
				commentList = photoBussiness.getComment(commentString);
				bundle.putSerializable("commentlist", commentList);
				// Unlike `JokeThread`'s comment job, this one also reports the list size.
				bundle.putInt("commentlistsize", commentList.size());
				sendCommentThreadResult(data, bundle, context);
			}
		}
	};

	/**
	 * Returns true only when the bundle was passed to a controller. A missing `reqidP` reads as 0
	 * and leads to false.
	 */
	private boolean sendPhotoThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			PhotoController photoController = (PhotoController) data
					.getSerializable("photo");
			int reqinA = data.getInt("reqidP");
			if (photoController != null && reqinA != 0) {
				photoController.sendRequest(reqinA, bundle, context);
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

	/**
	 * Looks up the controller under `photoMessage` and the id under `reqidPM`.
	 */
	private boolean sendphotoMessageThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			PhotoController photoController = (PhotoController) data
					.getSerializable("photoMessage");
			int reqinA = data.getInt("reqidPM");
			if (photoController != null && reqinA != 0) {
				photoController.sendRequest(reqinA, bundle, context);
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

	/**
	 * Looks up the controller under `commentlist` and the id under `reqidPML`; it returns false
	 * when either is missing or `data` is null.
	 */
	private boolean sendCommentThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			PhotoController photoController = (PhotoController) data
					.getSerializable("commentlist");
			int reqidPML = data.getInt("reqidPML");
			if (photoController != null && reqidPML != 0) {
				photoController.sendRequest(reqidPML, bundle, context);
				return true;
			} else {
				return false;
			}

		}
		return false;

	}

}
