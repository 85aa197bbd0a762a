/*
 * Loads the joke feeds and their refresh variants, joke details, comments and push jokes through
 * NetApi, and sends ding and cai votes. All feed getters write and return the shared list field,
 * so after a caught exception a caller gets whatever list any feed last stored. Voting checks the
 * UserToken in the "LorlalixUesr" shared preferences, naming the stored user when it is set and
 * the visitor otherwise. Push-joke lookups return null when the request fails.
 */
package com.lorlalix.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorlalix.control.JokeController;
import com.lorlalix.model.CONTANTS;
import com.lorlalix.model.CommentModel;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.model.ResultModel;
import com.lorlalix.net.NetApi;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 最好笑   最新鲜  最热闹
 *
 */
public class JokeBussiness {
	
	public final String TAG = "JokeBussiness";

	/**
	 * Shared by every feed and refresh getter and starts empty, so a failure before any success
	 * returns an empty list.
	 */
	List<JokeModel> list = new ArrayList<JokeModel>();
	List<CommentModel> commentlist;
	ArrayList<JokeMessageModel> jokeMessageList;
	LoginSucess userinfo = new LoginSucess();
	List<ResultModel> reList;
	NetApi net;
	Context context;
	Bundle data;
	JokeController con; 
	
	
	public JokeBussiness(Context context) {
		this.context = context;
		net = new NetApi(context);
	}

	public JokeBussiness(Context con,JokeController controller) {
		this.context = con;
		net = new NetApi(context);	
		this.con = controller;
	}

//	最好笑
	public ArrayList<JokeModel> getZuihaoxiaodata(int index) {
		try {
			// Each feed comes as a pair: the plain getter calls getJokes and its refresh twin
			// calls getJokes_Ref with the same key prefix and index. Only the prefix tells the
			// feeds apart.
			list = net.getJokes("key=111&", index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;
	}
		//最好笑  刷新
	public ArrayList<JokeModel> getZuihaoxiao_Refdata( int index) {
		try {
		
			list = net.getJokes_Ref("key=111&",index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;
	}
	
	//	最新鲜
	public ArrayList<JokeModel> getZuixinxiandata(int index) {
		try {
			
			
			list = net.getJokes("key=112&", index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;

	}
	//	最新鲜  刷新
	
	public ArrayList<JokeModel> getZuixinxian_Refdata(int index) {
		try {
		
			
			list = net.getJokes_Ref("key=112&", index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;
		
	}
//最热闹
	public ArrayList<JokeModel> getZuirenaodata(int index) {
		try {
			
			list = net.getJokes("key=113&", index);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;
		
		
		
	}
	
	// 最热闹  刷新
	public ArrayList<JokeModel> getZuirenao_Refdata(int index) {
		try {
			list = net.getJokes_Ref("key=113&", index);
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
		// A fresh empty list is returned if the request or its parsing throws.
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
		// With a non-empty token the stored id and name are sent, otherwise userId=0 with the
		// visitor name. Example: visitor and ding 9 give "userId=0&username=" plus the visitor
		// name plus "&humorId=9". No IsSupport flag is added here, and the reply lands in reList
		// without being returned.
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

		// Same request shape as getDing with IsSupport=false, sent through net.getCai.
		userinfo = getUserInfo();
		// A non-empty token selects the stored user, so getUserInfo must have found that same
		// token to avoid a null userinfo in this branch.
		boolean temp = LoginState();
		String caitie;
		reList = new ArrayList<ResultModel>();
		if (temp) {
			caitie = "userId="+ userinfo.getUserid() + "&username="
					+ userinfo.getUsername() + "&humorId=" + ding + "&IsSupport=false";

			reList = net.getCai(caitie);
		} else {

			caitie = "userId=0&username=" + CONTANTS.VISTOR + "&humorId="
					+ ding + "&IsSupport=false";

			reList = net.getCai(caitie);
		}
	}

	
	/**
	 * A missing UserToken defaults to "", so only a stored non-empty token means logged in.
	 */
	private boolean LoginState() {
		SharedPreferences mysharePreferences = context
				.getSharedPreferences("LorlalixUesr", Context.MODE_PRIVATE);
		boolean temp = false;
		String loginState = mysharePreferences.getString("UserToken", "");
		if (!"".equals(loginState)) {

			temp = true;

		}

		return temp;

	}
	

	/**
	 * Returns null when the preferences are empty or the token is empty; otherwise it builds a
	 * LoginSucess from UserToken, UserName and UserId, parsing the id through its string form.
	 */
	private LoginSucess getUserInfo() {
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
	

	/**
	 * @param id
	 * @return
	 */
	public ArrayList<CommentModel> getComment(String id) {
		// The id is passed as a string unchanged; any exception returns the empty list built here.
		commentlist = new ArrayList<CommentModel>();
		try {
			commentlist = net.getCommentList(id);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return (ArrayList<CommentModel>) commentlist;
	}
	
	
	
	//P文
	public ArrayList<JokeModel> getWordJokedata(int index) {
		try {
			// Uses the same key as the first feed with iswifi=false added, through getJokes and
			// getJokes_Ref.
			list = net.getJokes("key=111&iswifi=false&", index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;
	}
	
	//P文  刷新
	public ArrayList<JokeModel> getWordJoke_Refdata(int index) {
		try {
		
			list = net.getJokes_Ref("key=111&iswifi=false&",index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;
	}
	
	
	public JokeModel getPushNoticeJoke(String dateTime) {
		JokeModel joke=null;
		try {
			// The time is URL-encoded as UTF-8 before going into preCallTime, so "10:30" is sent
			// as "10%3A30". The extra isEveryDayTiming=true is the only difference from
			// getPushJoke, and any failure returns null.
			joke = net.getPushJoke("Key=12&preCallTime="+URLEncoder.encode(dateTime,"utf-8")+"&isEveryDayTiming=true");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return joke;
		
	}
	
	public JokeModel getPushJoke(String dateTime){
		JokeModel joke=null;
		try {
			// Same request as getPushNoticeJoke without the isEveryDayTiming flag; returns null on
			// any exception.
			joke = net.getPushJoke("Key=12&preCallTime="+URLEncoder.encode(dateTime,"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return joke;
		
	}

	

}
