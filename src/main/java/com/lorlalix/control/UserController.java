/*
 * Routes numbered messages for login, registration, user info, content lists, feedback and
 * comments, each carrying a Context in obj and a Bundle in its data. A request code puts a reply
 * code and this controller into the incoming bundle and starts a newly built worker thread. The
 * matching reply code closes any progress dialog, copies the result into a new bundle and passes
 * it on through execute under a further code. Each message overwrites the shared context, bundle
 * and userbusiness fields, so they only describe the message now being handled.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.act.dialog.AlertDialogBox;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.business.thread.ContreThread;
import com.lorlalix.business.thread.UserThread;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.model.RegisterModel;
import com.lorlalix.model.UserContreModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable because each request stores the controller itself in a Bundle with putSerializable.
 */
public class UserController extends BaseController implements Serializable {

	public UserController() {

	}

	private Bundle data;
	private UserThread userThreadj;
	private UserBusiness userbusiness;
	AlertDialogBox alertDialogBox = new AlertDialogBox();
	private Context context;
	private Bundle bundle;
	LoginSucess userModel;
	ArrayList<UserContreModel> userContres;
	ArrayList<RegisterModel> registerModels;
	ContreThread contreThread;

	@Override
	protected void prcessMessage(Message msg) {
		// obj must hold a Context or this cast throws, and a fresh UserBusiness is built from it
		// for every message.
		context = (Context) msg.obj;
		bundle = msg.getData();
		userbusiness = new UserBusiness(context);
		switch (msg.what) {

		case 400001:
			alertDialogBox.showProgressDialog(context);
			// The reply code 500101 travels with this controller in the bundle the login thread
			// receives, and 500101 is the case below that reads the login result.
			bundle.putInt("loginA", 500101);
			bundle.putSerializable("LOGINBACK", this);
			// A new UserThread is built per request because a Java Thread can be started only
			// once.
			userThreadj = new UserThread(context, bundle);
			userThreadj.getLoginThread.start();
			break;
		case 500101:
			alertDialogBox.closeProgressDialog(context);
			int temp = bundle.getInt("login");
			String type = bundle.getString("type");

			userbusiness.loginResult(temp);

			data = new Bundle();
			// Only an empty type stops the forward: a missing type gives null, which still
			// forwards, and loginResult runs in either case.
			if (!"".equals(type)) {
			data.putInt("Login_close", temp);
			data.putString("type", type);
			execute(500101, data);
			}
			break;
		case 501001:
			userModel = userbusiness.getUserInfo();
			data = new Bundle();
			// Nothing is forwarded when no user info is found; 502001 does the same lookup but
			// answers under another key and reply code.
			if (userModel != null) {
				data.putSerializable("userModel", userModel);
				execute(501002, data);
			}
			break;

		case 100201:
			alertDialogBox.showProgressDialog(context);
			bundle.putSerializable("UserReg", this);
			bundle.putInt("reqidR", 100202);
			userThreadj = new UserThread(context, bundle);
			userThreadj.registerThread.start();
			break;

		case 100202:
			alertDialogBox.closeProgressDialog(context);
			String Rtemp = bundle.getString("register");
			data = new Bundle();
			data.putString("registerresult", Rtemp);
			execute(100203, data);
			break;

		// The content requests show no progress dialog, so their reply cases close none.
		case 501011:
			bundle.putSerializable("fabiao", this);
			bundle.putInt("reqidCF", 501012);

			contreThread = new ContreThread(context, bundle);
			contreThread.fabiaoThread.start();

			break;

		case 501012:
			data = new Bundle();
			// getInt yields 0 for any key the thread did not set, and the list size is passed on
			// under the *_close key.
			data.putInt("backNum", bundle.getInt("backNum"));
			data.putInt("fabiao_close", bundle.getInt("fabiaosize"));
			data.putSerializable("fabiao", bundle.getSerializable("fabiao"));

			execute(501013, data);
			break;

		case 501021:
			bundle.putSerializable("haoxiao", this);
			bundle.putInt("reqidCHX", 501022);

			contreThread = new ContreThread(context, bundle);
			contreThread.haoxiaoThread.start();
			break;

		case 501022:
			data = new Bundle();
			data.putInt("backNum", bundle.getInt("backNum"));
			data.putInt("haoxiao_close", bundle.getInt("haoxiaosize"));
			data.putSerializable("haoxiao", bundle.getSerializable("haoxiao"));
			execute(501023, data);

			break;

		case 501031:
			bundle.putSerializable("pinglun", this);
			bundle.putInt("reqidCP", 501032);
			contreThread = new ContreThread(context, bundle);
			contreThread.pinglunThread.start();
			break;

		case 501032:
			data = new Bundle();
			data.putInt("backNum", bundle.getInt("backNum"));
			data.putInt("pinglun_close", bundle.getInt("pinglunsize"));
			data.putSerializable("pinglun", bundle.getSerializable("pinglun"));
			execute(501033, data);

			break;

		case 501111:
			// The empty list is replaced at once by the result of getUser, which runs directly on
			// the thread handling this message; a missing id reads as 0.
			userContres = new ArrayList<UserContreModel>();
			int id = bundle.getInt("id");
			userContres = userbusiness.getUser(id);
			data = new Bundle();
			data.putSerializable("userback", userContres);
			execute(501112, data);

			break;

		case 502001:
			userModel = userbusiness.getUserInfo();
			data = new Bundle();
			if (userModel != null) {
				data.putSerializable("userModelaccount", userModel);
				execute(502002, data);
			}
			break;

		case 10010001:
			alertDialogBox.showProgressDialog(context);
			bundle.putSerializable("feekback", this);
			bundle.putInt("reqidf", 10010002);
			userThreadj = new UserThread(context, bundle);
			userThreadj.feedbackThread.start();
			break;

		case 10010002:
			alertDialogBox.closeProgressDialog(context);
			int tt = bundle.getInt("resultfeedback");
			data = new Bundle();
			data.putInt("resultedback", tt);
			execute(10010003, data);
			break;

		case 20010001:
			alertDialogBox.showProgressDialog(context);
			// Reuses the key pinglun from request 501031, but starts commentThread and expects
			// reply 20010002.
			bundle.putSerializable("pinglun", this);
			bundle.putInt("reqidp", 20010002);
			userThreadj = new UserThread(context, bundle);
			userThreadj.commentThread.start();
			break;

		case 20010002:
			alertDialogBox.closeProgressDialog(context);
			int pl1 = bundle.getInt("resultplback");
			data = new Bundle();
			data.putInt("resultpinglun", pl1);
			execute(20010003, data);
			break;

		case 90011001:
			
			// Both update codes are forwarded under the same code they arrived with, and 90011002
			// sends an empty bundle.
			data = new Bundle();
			data.putBoolean("isupdate", bundle.getBoolean("isupdate"));
			execute(90011001, data);
			break;
		case 90011002:
			data = new Bundle();
			execute(90011002, data);
			break;
		}
	}
}
