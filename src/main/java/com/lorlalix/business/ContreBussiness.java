/*
 * Fetches per-user joke lists, joke details and user data through NetApi, and sends ding and cai
 * votes built as query strings. Each fetch stores its result in a field and returns it, printing
 * and swallowing exceptions; after a failure the caller gets the previously stored or a freshly
 * built list. Voting reads the login token and user record from the "LorlalixUesr" shared
 * preferences, so login data must be saved there before getDing or getCai can name the user.
 */
package com.lorlalix.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.lorlalix.control.JokeController;
import com.lorlalix.model.CONTANTS;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.model.ResultModel;
import com.lorlalix.model.UserContreModel;
import com.lorlalix.net.NetApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ContreBussiness {
	public final String TAG = "ContreBussiness";

	/**
	 * The three list getters share this field, so a failed fetch returns whatever the last
	 * successful call stored, starting from an empty list.
	 */
	List<JokeModel> list = new ArrayList<JokeModel>();
	ArrayList<JokeMessageModel> jokeMessageList;
	NetApi net;
	Context context;
	Bundle data;
	ContreBussiness contreBussiness;
	JokeController con;
	LoginSucess userinfo = new LoginSucess();
	List<ResultModel> reList;
	List<UserContreModel> userlist;

	public ContreBussiness(Context context) {
		this.context = context;
		net = new NetApi(context);

	}

	public ContreBussiness(Context con, JokeController controller) {
		this.context = con;
		net = new NetApi(context);
		this.con = controller;
	}
	public ArrayList<JokeModel> getFabiaodata(int index,int userId) {
		// The three list getters differ only in the key prefix passed to getContreJokes along with
		// the page index and user id.
		try {
			list = net.getContreJokes("key=121&", index,userId);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return (ArrayList<JokeModel>) list;

	}

	public ArrayList<JokeModel> getHaoxiaodata(int index,int userId) {
		try {
			list = net.getContreJokes("key=122&", index,userId);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return (ArrayList<JokeModel>) list;
	}
	public ArrayList<JokeModel> getPinglundata(int index,int userId) {
		try {
			list = net.getContreJokes("key=123&", index,userId);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return (ArrayList<JokeModel>) list;
	}
	
	
	
	/**
	 * @param id
	 * @return
	 */
	public ArrayList<JokeMessageModel> getJokeMessages(int id) {
		// Starts from a fresh empty list, so a parse, number or IO failure returns an empty list.
		jokeMessageList = new ArrayList<JokeMessageModel>();
		try {
			jokeMessageList = net.getJokeMessage(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jokeMessageList;
	}
	
	
	/**
	 * @param ding
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void getDing(int ding) throws XmlPullParserException, IOException {
		// Both the token check and the user record come from the same preferences. A non-empty
		// UserToken sends the stored id and name; otherwise userId=0 and the visitor name are
		// sent. For example, user id 7, name u1 and ding 42 give
		// "userId=7&username=u1&humorId=42". The reply is kept in reList, not returned, and parse
		// or IO errors propagate to the caller.
		userinfo = getUserInfo();
		boolean temp = LoginState();
		String dingtie;
		reList = new ArrayList<ResultModel>();
		if (temp) {
			dingtie = "userId="+ userinfo.getUserid() + "&username="
							+ userinfo.getUsername() + "&humorId=" + ding;

			reList = net.getDing(dingtie);
		} else {
			dingtie = "userId=0&username=" + CONTANTS.VISTOR + "&humorId="
					+ ding ;

			reList = net.getDing(dingtie);
		}
	}
	/**
	 * @param ding
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void getCai(int ding) throws XmlPullParserException, IOException {

		// Builds the same query as getDing without an IsSupport flag and sends it through
		// net.getCai instead.
		userinfo = getUserInfo();
		boolean temp = LoginState();
		String caitie;
		reList = new ArrayList<ResultModel>();
		if (temp) {
			caitie = "userId="+ userinfo.getUserid() + "&username="
					+ userinfo.getUsername() + "&humorId=" + ding ;

			reList = net.getCai(caitie);
		} else {

			caitie = "userId=0&username=" + CONTANTS.VISTOR + "&humorId="
					+ ding ;

			reList = net.getCai(caitie);
		}
	}
	
	
	
	/**
	 * @param userid
	 * @return
	 */
	public ArrayList<UserContreModel> getUser(int userid) {
		// Starts from an empty list, so a parse or IO failure returns an empty list for that user
		// id.
		userlist=new ArrayList<UserContreModel>();
		try {
			userlist=net.userContres(userid);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (ArrayList<UserContreModel>)userlist;
	}
	
	
	
//	判断用户是否登录
	private boolean LoginState() {
		SharedPreferences mysharePreferences = context
				.getSharedPreferences("LorlalixUesr", Context.MODE_PRIVATE);
		boolean temp = false;
		// A missing UserToken defaults to "", so only a stored non-empty token counts as logged
		// in.
		String loginState = mysharePreferences.getString("UserToken", "");
		if (!"".equals(loginState)) {

			temp = true;

		}

		return temp;

	}

//	获取登陆用户信息
	private LoginSucess getUserInfo() {
		// Returns null when the preferences file is empty or the token is empty; otherwise it
		// fills a LoginSucess from UserToken, UserName and UserId, the id being parsed back from
		// its string form.
		LoginSucess loginSucess = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"LorlalixUesr", Context.MODE_PRIVATE);
		Map<String, ?> map = sharedPreferences.getAll();
		if (map != null && map.size() > 0) {
			if (!"".equals(map.get("UserToken").toString())) {
				loginSucess = new LoginSucess();
				loginSucess.setToken(map.get("UserToken").toString());
				loginSucess.setUserid(Integer.valueOf(map.get("UserId")
						.toString()));
				loginSucess.setUsername(map.get("UserName").toString());
			}
		}
		return loginSucess;

	}
	
	
	
	// 获取本机保存的UserID
		public int getUserId() {
			try {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("LorlalixUesr", Context.MODE_PRIVATE);

				// The default is 0, and any exception is logged and also yields 0, so callers get
				// 0 both when no user is saved and when reading fails.
				int UserId = sharedPreferences.getInt("UserId", 0);

				if (!"".equals(UserId)) {
					return UserId;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getTelUserID---" + "读取本地用户UserID " + "---出错");
			}
			return 0;

		}

}
