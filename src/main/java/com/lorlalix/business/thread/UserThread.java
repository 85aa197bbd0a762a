/*
 * Runs the user login, registration, feedback and comment requests off the calling thread and
 * hands each result back to a controller. The constructor stores the request bundle and builds the
 * business helpers. When one of the public Thread fields is started, it reads its inputs from the
 * request bundle, calls the matching business method and writes the outcome into one shared result
 * bundle. A send helper then takes the controller and reply id out of the request bundle and posts
 * the result through the controller's sendRequest, so the result is handled on that controller's
 * handler thread.
 */
package com.lorlalix.business.thread;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lorlalix.business.RegisterBusiness;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.control.UserController;
import com.lorlalix.exception.ExceptionListener;
import com.lorlalix.model.LoginSucess;

import java.util.ArrayList;

public class UserThread extends ExceptionListener {
	Context context;
	/**
	 * data is the caller's request bundle. bundle is one result bundle shared by all four threads,
	 * so values written by one run stay in it for any later run.
	 */
	Bundle data, bundle;
	UserBusiness userBusiness;
	RegisterBusiness registerBusiness;
	ArrayList<LoginSucess> list;

	public UserThread(Context con, Bundle data) {
		this.context = con;
		this.data = data;
		bundle = new Bundle();
		userBusiness = new UserBusiness(context);
		registerBusiness = new RegisterBusiness(context);
	}

	/**
	 * The field initialiser runs before the constructor body, but run() reads data, bundle and
	 * userBusiness only when the thread is started, and by then the constructor has set them. A
	 * Thread can be started only once.
	 */
	public Thread getLoginThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				String userName = data.getString("username");
				String password = data.getString("password");
				String type=data.getString("type");
				// Each entry of the returned list is reported on its own, through the same result
				// bundle.
				list = userBusiness.login(userName, password);
				for (LoginSucess ll : list) {

					int temp;
					// Codes "001" and "002" are reported as login values 1 and 2. Any other code
					// becomes a login value equal to the user id: user id 57 gives login 57, sent
					// with its token and the user name.
					if ("001".equals(ll.getCode())) {
						temp = 1;
						bundle.putInt("login", temp);
						sendLoginThreadResult(data, bundle, context);
					} else if ("002".equals(ll.getCode())) {
						temp = 2;
						bundle.putInt("login", temp);
						sendLoginThreadResult(data, bundle, context);
					} else {
						temp = ll.getUserid();
						String Utok = ll.getToken();
						bundle.putString("token", Utok);
						bundle.putInt("login", temp);
						bundle.putString("username", userName);
						// The success result is sent only when type is not the empty string. A
						// null type still passes this check and is sent.
						if(!"".equals(type)){
							bundle.putString("type", type);
							sendLoginThreadResult(data, bundle, context);
						}
					}
				}

			}
		};
	};
	public Thread registerThread = new Thread() {
		public void run() {
			// Stays null when there is no request bundle. The send below then finds no controller
			// and returns false, so nothing is delivered.
			String registerResult = null;
			if (data != null) {
				String userName = data.getString("userStr");
				String passward = data.getString("passwordStr");
				String email = data.getString("emailStr");
				registerResult = registerBusiness.registerlists(userName,
						passward, email);
			}
			bundle.putString("register", registerResult);
			sendThreadsResult(data, bundle, context);
		};
	};
	/**
	 * 反馈意见
	 */
	public Thread feedbackThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {

				String message = data.getString("feedbackmessage");
				String email = data.getString("feedbackemail");
				int temp = userBusiness.getFeedBack(email, message);
				bundle.putInt("resultfeedback", temp);
				sendFeedbackThreadResult(data, bundle, context);
			}

		};
	};
	/**
	 * 评论
	 */
	public Thread commentThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				// getInt yields 0 when "commentid" is absent.
				int id = data.getInt("commentid");
				Log.i("guozi", "String id-->"+id);
				String message = data.getString("commentmessage");
				Log.i("guozi", "String message-->"+message);
				int temp = userBusiness.getpinglunBack(id, message);
				Log.i("guozi", temp+"<--");
				bundle.putInt("resultplback", temp);
				sendCommentThreadResult(data, bundle, context);
			}
		};
	};

	/**
	 * Looks up the controller under "UserReg" and the reply id under "reqidR". A missing
	 * controller or a reply id of 0 skips the send and returns false. The four send helpers differ
	 * only in these keys, and the threads ignore the returned flag.
	 */
	private boolean sendThreadsResult(Bundle data, Bundle bundle,
			Context context) {

		boolean temp = false;
		if (data != null) {

			UserController userController = (UserController) data
					.getSerializable("UserReg");
			int reqidA = data.getInt("reqidR");
			if (userController != null && reqidA != 0) {
				userController.sendRequest(reqidA, bundle, context);
				temp = true;
			}
		}
		return temp;
	}

	private boolean sendLoginThreadResult(Bundle data, Bundle bundle,
			Context context) {

		boolean temp = false;
		if (data != null) {

			UserController userController = (UserController) data
					.getSerializable("LOGINBACK");
			int loginA = data.getInt("loginA");
			if (userController != null && loginA != 0) {
				userController.sendRequest(loginA, bundle, context);
				temp = true;
			}
		}
		return temp;
	}

	private boolean sendFeedbackThreadResult(Bundle data, Bundle bundle,
			Context context) {

		boolean temp = false;
		if (data != null) {

			UserController userController = (UserController) data
					.getSerializable("feekback");
			int reqidA = data.getInt("reqidf");
			if (userController != null && reqidA != 0) {
				userController.sendRequest(reqidA, bundle, context);
				temp = true;
			}
		}
		return temp;
	};

	private boolean sendCommentThreadResult(Bundle data, Bundle bundle,
			Context context) {

		boolean temp = false;
		if (data != null) {

			UserController userController = (UserController) data
					.getSerializable("pinglun");
			int reqidP = data.getInt("reqidp");
			if (userController != null && reqidP != 0) {
				userController.sendRequest(reqidP, bundle, context);
				temp = true;
			}
		}
		return temp;
	};

}
