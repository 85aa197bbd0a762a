/*
 * Wraps the user-facing server calls and the local user state kept in SharedPreferences. Login
 * stores the returned token, id and name in the "LorlalixUesr" file. LoginState, getUserInfo and
 * getUserId read them back, and posting, commenting and feedback use them to send either the
 * signed-in identity or the visitor identity. Three more preference files each hold one "type"
 * value, for upload quality, load-more and photo loading; the save methods write only while the
 * value is unset, and the set methods always overwrite it. The later methods build GET URLs from
 * ServerContent prefixes and hand the HTTP response to UserJsonParse.
 */
package com.lorlalix.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.lorlalix.R;
import com.lorlalix.Util.ImageUtil;
import com.lorlalix.act.dialog.AlertDialogBox;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.config.ServerContent;
import com.lorlalix.control.UserController;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.OtherLoginResult;
import com.lorlalix.entity.RegisterEntity;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.https.HttpUtils;
import com.lorlalix.json.UserJsonParse;
import com.lorlalix.model.CONTANTS;
import com.lorlalix.model.LoginSucess;
import com.lorlalix.model.ResultModel;
import com.lorlalix.model.UserContreModel;
import com.lorlalix.net.NetApi;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class UserBusiness 
{

	
	 ArrayList<LoginSucess> list;		
		final String TAG = "UserBussiness" ;
		/**
		 * Bitmap decoded for an image post, kept in a field across calls; fatieSucess recycles it
		 * after the upload when it is set.
		 */
		Bitmap bitmap = null;
        UserController con;
        List<ResultModel> reList;
        ArrayList<ResultModel> resultList;
        ArrayList<UserContreModel> userlist;
        AlertDialogBox alertDialogBox;
        private Context context;
        private NetApi mNetApi;
 /**
  * Preference file holding the signed-in user; saveUserInfo writes it, and LoginState, getUserInfo
  * and getUserId read it.
  */
 private static String USERSAVE = "LorlalixUesr";
 private static String USERNAME = "UserName";
 private static String USERTOKEN = "UserToken";
 private static String USERID = "UserId";
 private static String USEREMAIL = "UserEmail";
 //upload setting
 private static String UPLOADSAVE = "uploadSetting";
 /**
  * All three setting keys are "type", but they do not collide because each lives in its own
  * preference file.
  */
 private static String UPLOADTYPE = "type";//not 未设置，distinct 清晰，commpress 压缩
 //Load More  setting
 private static String LOADMORESAVE = "LoadMoreSetting";
 private static String LOADMORETYPE = "type";
 //Load Image  setting
 private static String LOADPHOTOSAVE = "LoadPtotoSetting";
 private static String LOADPHOTOTYPE = "type";
 
 
 
	/**
	 * Leaves context null, so the preference and dialog methods here, which dereference context,
	 * need the Context constructor instead.
	 */
	public UserBusiness()
	{
		mNetApi = new NetApi(context);
	}
	
	public UserBusiness(Context context) 
	{
		
		this.context = context;
		mNetApi = new NetApi(context);
	}
	

	/**
	 * Asks NetApi to log in and stores the credentials through saveUserInfo for each entry whose
	 * code is "ok". On a parse or I/O failure, the empty list created first is returned, so
	 * callers see no entries rather than an exception.
	 */
	public ArrayList<LoginSucess> login(String username,String password)
	{

		try 
		{
			 list = new ArrayList<LoginSucess>();
			 list =mNetApi.loginNetApi(username, password);
			 for(LoginSucess sucess:list){
				 // saveUserInfo receives the whole list each time, so with several "ok" entries it
				 // runs repeatedly and the last entry's token and id end up stored.
				 if("ok".equals(sucess.getCode()))
				 {
					 saveUserInfo(username, list);
				 }			 	   
			 }
			 				
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return list;

	
	}
	//显示登陆失败dialog
	public int loginResult(int temp)
	{

		// Code 1 shows the wrong-password message and code 2 the wrong-username message; any other
		// code shows nothing. The code is returned unchanged.
		AlertDialogBox alertDialogBox = new AlertDialogBox();
		Resources resources = context.getResources();
		String msg ;
		if(1==temp)
		{
		 msg = resources.getString(R.string.passwordwrong);
		 alertDialogBox.showDia_Result(context,msg); 
		}
		else if(2==temp)
		{
			 msg = resources.getString(R.string.usernamewrong);
			 alertDialogBox.showDia_Result(context,msg); 
		}
		
		return temp;
	}

	
	/**
	 * Posts an entry and returns a status string: the code of the first result whose code is "ok",
	 * "201" or "202", followed by that result's text. For example, code "201" with result "x"
	 * gives "201x". If nothing matches or no request was made, "出现error" is returned.
	 */
	public String fatieSucess(String title,String neirong,String image) throws XmlPullParserException, IOException
	{

		             reList = new ArrayList<ResultModel>();
		             LoginSucess user = new LoginSucess();
		           
		             user = getUserInfo();
		             String fatie ="出现error";
				     // Prefixing "1" turns a null image into "1null", so the startsWith check
				     // below detects a missing image without a separate null test.
				     String mimon = "1"+image;
			  							  
				  // 没有图片时发纯文字帖
				  if(mimon.startsWith("1null"))
				  {
					  // Identity comes from the stored token; with no token, the visitor name, id
					  // 0 and an empty token are sent. title and neirong are concatenated as
					  // given, whereas the image branch URL-decodes them before sending them as
					  // form fields.
					  if(LoginState()==false)
					  {
                              String msgString ="&userId=0&username="+CONTANTS.VISTOR+"&userToken=" +"&title=" + title+"&content=" + neirong;
									
							   reList =mNetApi.getFatie(msgString);
					  }
					  else
					  {
                              String msgString ="&userId="+user.getUserid()+"&username="+user.getUsername()+"&userToken=" + user.getToken()+"&title=" + title+"&content=" + neirong;
									
							   reList =mNetApi.getFatie(msgString);
					  }
	
				  }
				                   else if(image.endsWith("g")||image.endsWith("f")||image.endsWith("G")||image.endsWith("F"))
				  {
							 
							 // Reached when the path ends in g, f, G or F, for example "a.jpg" or
							 // "a.gif". Any other non-null path matches neither branch, so reList
							 // stays empty and the error string is returned. The user is
							 // null-checked here rather than through LoginState.
							 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							 nameValuePairs.add(new BasicNameValuePair("userId",  user != null ? user.getUserid()+"" : "0"));
		                     nameValuePairs.add(new BasicNameValuePair("username",  user != null ? user.getUsername() : CONTANTS.VISTOR));
		                     nameValuePairs.add(new BasicNameValuePair("userToken",  user != null ? user.getToken() : ""));
		                     nameValuePairs.add(new BasicNameValuePair("title",  URLDecoder.decode(title,"utf-8")));
		                     nameValuePairs.add(new BasicNameValuePair("content",  URLDecoder.decode(neirong,"utf-8")));
							// "distinct" loads at scale 2 and "commpress" at scale 4, the values
							// UploadPhotoActivity stores. "not" uploads at scale 2.
							String uploadSetting = readUpload();						
							if("distinct".equals(uploadSetting))
							{
								bitmap = ImageUtil.fetchRightImage(image, 2);
							}
							else if("commpress".equals(uploadSetting))
							{
								bitmap = ImageUtil.fetchRightImage(image, 4);
							}
					
	                        reList =	mNetApi.getFatie1(nameValuePairs, bitmap != null ? bitmap : ImageUtil.fetchRightImage(image,2));
	                        if(bitmap!=null)
	                        {
	                               if(!bitmap.isRecycled())bitmap.recycle();
	                        }
	                        System.gc();
					  
				
		
		        	
				         }
							                     
				   // Entries with any other code are skipped, and the first matching entry ends
				   // the loop.
				   for(ResultModel ls:reList)
				   {
						if("ok".equals(ls.getCode()))
						{
							fatie = "ok"+ls.getResult();
							break;
						}
						else if("201".equals(ls.getCode()))
						{
							fatie = "201"+ls.getResult();
							break;
						}
						else if("202".equals(ls.getCode()))
						{
							fatie = "202"+ls.getResult();
							break;
						}
				   }
				   return fatie;

	}
	
	/**
	 * Fetches a user's data through NetApi; on failure, the empty list created first is returned.
	 */
	public ArrayList<UserContreModel> getUser(int userid)
	{
		userlist = new ArrayList<UserContreModel>();
		try {
		   
			userlist =mNetApi.userContres(userid);



		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userlist;
		
	}
	
	
	public void saveUserInfo(String username,ArrayList<LoginSucess> list) {
		// An ArrayList prints as "[]" when empty, so nothing is written for an empty list. Each
		// entry overwrites the same three keys and commits, so the last entry wins; the email key
		// is never written here.
		if(!"[]".equals(list.toString()))
		{
			
			    SharedPreferences mysharePreferences = context.getSharedPreferences(USERSAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				for(LoginSucess user:list)
				{
					editor.putString(USERNAME, username);
					editor.putString(USERTOKEN, user.getToken());
					editor.putInt(USERID,user.getUserid());
					editor.commit();
				}
				
		}

	}
	/**
	 * 获取登陆状态
	 */
	public boolean LoginState() {
		// Signed in means a non-empty token is stored; a missing key reads as "" and counts as
		// signed out.
		SharedPreferences mysharePreferences = context.getSharedPreferences(USERSAVE,
		Context.MODE_PRIVATE);
		String loginState = mysharePreferences.getString(USERTOKEN, "");
		boolean temp ;
		if("".equals(loginState))
		{
			temp = false;
		}else{
			temp = true;
		}
		return temp;
	}
	/**
	 * 读取本地用户信息
	 */
	
	public LoginSucess getUserInfo()
	{
		// Returns null when the file is empty or the stored token is empty; otherwise returns the
		// stored id, name and token. The id is stored with putInt, so it is read back through its
		// string form.
		LoginSucess user = null ;
		
		SharedPreferences mysharePreferences = context.getSharedPreferences(USERSAVE,
				 		Context.MODE_PRIVATE); 
		Map<String,?> map = mysharePreferences.getAll();
		if (map != null && map.size() > 0&&!"".equals(map.get(USERTOKEN).toString())) {	
		      user = new LoginSucess();
		          user.setToken(map.get(USERTOKEN).toString());
		          user.setUserid(Integer.valueOf(map.get(USERID).toString()));
		          user.setUsername(map.get(USERNAME).toString());
		}
		
		return user;

	}
	
	/**
	 * 获取用户ID
	 */

	public  int getUserId() {

		// Reads the same file as USERSAVE and returns the stored id, or 0 when none is stored or
		// reading throws.
		try {
			// 检索先前用用户提交的偏好
			SharedPreferences sharePreferencesss =context.getSharedPreferences("LorlalixUesr",Context.MODE_PRIVATE);
			   int temp= sharePreferencesss.getInt(USERID, 0);
			if("".equals(temp))
			{
				
			}else{
				return temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "getTelUserID---读取本地用户UserID ---出错");
		}
		return 0;

		
	}

	/**
	 * 意见回复
	 */
	public int getFeedBack(String email,String message) {
		
        resultList = new ArrayList<ResultModel>();
		// The query text carries the user or visitor identity built by the private getUser(String,
		// String).
		String temp = getUser( email, message);
		
		try {
				resultList = (ArrayList<ResultModel>) mNetApi.getFeedback(temp);
			// Only the first result decides the outcome: 1 when its code is "ok", otherwise 0. An
			// empty list or a failed request also yields 0.
			int i = 0;
			for (ResultModel ls : resultList) {
				i = "ok".equals(ls.getCode()) ? 1 : 0;
				return i;
			}

		 }
			catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 0;
		
	}

	/**
	 * 评论
	 */
	public int getpinglunBack(int id, String neirong) {

		String msgString;
		resultList = new ArrayList<ResultModel>();
		try {
			// The signed-in branch reads preferences three times, once through getUserId and twice
			// through getUserInfo. LoginState being true means a token is stored, so getUserInfo
			// is non-null here.
			if (LoginState()) {
				// 登陆了
				 msgString = "humorId="+id+"&userId="+ getUserId()+"&username="+ getUserInfo().getUsername()+ "&client=android" + "&userToken=" + getUserInfo().getToken()+"&content=" + neirong;
				  resultList = (ArrayList<ResultModel>) mNetApi.getComment(msgString);
			} else {
				// 未登陆 匿名的
				msgString = "humorId="+id+"&userId=0"+"&username="+ CONTANTS.VISTOR+"&client=android" + "&userToken=" +"&content=" + neirong;
				  resultList = (ArrayList<ResultModel>) mNetApi.getComment(msgString);
			}
			// As in getFeedBack, only the first result is examined.
			int i = 0;
			for (ResultModel ls : resultList) {
		//拿到错误码 回传0或者1
				i = "ok".equals(ls.getCode()) ? 1 : 0;
				return i;
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * 拼接意见反馈需要的个人信息
	 */

	private String getUser(  String email,String neirong) {
		
	       String	Info;
		
		// Unlike the post and comment strings, this one starts without "&" and carries no token,
		// only id, name, client, email and content.
		if (LoginState()) {
			  Info ="userId="+getUserInfo().getUserid()+"&username="+ getUserInfo().getUsername()+"&client=android"+"&email="+email+"&content="+neirong;
		} else {
			
			  Info ="userId=0"+"&username="+ CONTANTS.VISTOR+"&client=android"+"&email="+email+"&content="+neirong;

		}
		return 	  Info;
	
	}
	
	/**
	 * 上传设置尚未保存时记录上传设置
	 */
	public void saveUpload(String type)
	{
	       // Writes only while readUpload returns "not", so the first choice is kept; setUpload
	       // overwrites unconditionally.
	       if("not".equals(readUpload()))
	       {
			    SharedPreferences mysharePreferences = context.getSharedPreferences(UPLOADSAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				editor.putString(UPLOADTYPE, type).commit(); 
	       }	
	}
	/**
	 * 更改上传设置
	 */
	public void setUpload(String type)
	{
	   	    SharedPreferences mysharePreferences = context.getSharedPreferences(UPLOADSAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				editor.putString(UPLOADTYPE, type).commit(); 
	}

	/**
	 * 读取上传设置，未设置时返回 not
	 */
	public String readUpload()
	{
		String uploadString = null;
		SharedPreferences sharePreferencesss =context.getSharedPreferences(UPLOADSAVE,Context.MODE_PRIVATE);
		// "not" marks the unset state; the stored values are "distinct" or "commpress".
		uploadString= sharePreferencesss.getString(UPLOADTYPE, "not");
		return uploadString;
	}
	
	
	public void saveLoadMore(String type)
	{
	       // Same write-once rule as saveUpload, applied to the load-more file.
	       if("not".equals(readLoadMore()))
	       {
			    SharedPreferences mysharePreferences = context.getSharedPreferences(LOADMORESAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				editor.putString(LOADMORETYPE, type).commit(); 
	       }	
	}
	/**
	 * 更改加载更多设置
	 */
	public void setLoadMore(String type)
	{
	   	    SharedPreferences mysharePreferences = context.getSharedPreferences(LOADMORESAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				editor.putString(LOADMORETYPE, type).commit(); 
	}

	/**
	 * 读取加载更多设置，未设置时返回 not
	 */
	public String readLoadMore()
	{
		String uploadString = null;
		SharedPreferences sharePreferencesss =context.getSharedPreferences(LOADMORESAVE,Context.MODE_PRIVATE);
		// Returns "not" when nothing is stored.
		uploadString= sharePreferencesss.getString(LOADMORETYPE, "not");
		return uploadString;
	}
	
	public void saveLoadPhoto(String type)
	{
	       // Same write-once rule as saveUpload, applied to the photo-loading file.
	       if("not".equals(readLoadPhoto()))
	       {
			    SharedPreferences mysharePreferences = context.getSharedPreferences(LOADPHOTOSAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				editor.putString(LOADPHOTOTYPE, type).commit(); 
	       }	
	}
	/**
	 * 更改图片加载设置
	 */
	public void setLoadPhoto(String type)
	{
	   	    SharedPreferences mysharePreferences = context.getSharedPreferences(LOADPHOTOSAVE,
				Context.MODE_PRIVATE);	  
				SharedPreferences.Editor editor = mysharePreferences.edit();
				editor.putString(LOADPHOTOTYPE, type).commit(); 
	}

	/**
	 * 读取图片加载设置，未设置时返回 not
	 */
	public String readLoadPhoto()
	{
		String uploadString = null;
		SharedPreferences sharePreferencesss =context.getSharedPreferences(LOADPHOTOSAVE,Context.MODE_PRIVATE);
		uploadString= sharePreferencesss.getString(LOADPHOTOTYPE, "not");
		return uploadString;
	}

	/**
	 * 用户登陆 (key 103). name and password come URL-encoded.
	 */
	public User getLoginResult(String name, String password) {
		// The response text from HttpUtils goes straight to UserJsonParse, which builds the
		// returned User.
		String url = ServerContent.URL_Key_User_Login + "username=" + name + "&password=" + password;
		return new UserJsonParse().parserUserLoginJson(HttpUtils.getByHttpClient(context, url));
	}

	/**
	 * 第三方快速登陆 (key 102): plattype "1" Sina, "2" QQ, with the platform's uid, token and expiry.
	 */
	public OtherLoginResult otherLoginResult(String name, String plattype, String uid,
			String token, String expires) {
		String url = ServerContent.URL_Key_User_OtherLogin + "username=" + name + "&plattype="
				+ plattype + "&otheruid=" + uid + "&othertoken=" + token + "&expirestime=" + expires;
		return new UserJsonParse().parserOtherUserLoginJson(HttpUtils.getByHttpClient(context, url));
	}

	/**
	 * 用户注册 (key 101). The values come URL-encoded.
	 */
	public RegisterEntity userRegisterResult(String name, String password, String email)
			throws XmlPullParserException {
		String url = ServerContent.URL_Key_User_Register + "username=" + name + "&password="
				+ password + "&email=" + email;
		return new UserJsonParse().parserUserRegisterJson(HttpUtils.getByHttpClient(context, url));
	}

	/**
	 * 获取用户信息 (key 104), filled into user.
	 */
	public ResultWithMessage getUserInfo(User user) {
		// Uses the id and token already on user; the parser writes the fetched fields back into
		// that same object.
		String url = ServerContent.URL_Key_User_Center + "userId=" + user.getUserid()
				+ "&userToken=" + user.getToken();
		return new UserJsonParse().parserUserInfoJson(user, HttpUtils.getByHttpClient(context, url));
	}

	/**
	 * 用户的帖子 (list key 1) 或回复 (list key 5) (key 105), the list's current page, appended to it.
	 */
	public ResultWithMessage getUserPostHumorList(HumorListEntity list, int userId) {
		// type is the list's own key, so one method serves both the post list and the reply list.
		String url = ServerContent.URL_Key_User_List + "userId=" + userId + "&type="
				+ list.getKey() + "&PageIndex=" + list.getCurrentPage();
		return new UserJsonParse().parserUserHumorListJson(list, HttpUtils.getByHttpClient(context, url));
	}

	/**
	 * 修改签名 (key 107), as the signed-in user.
	 */
	public ResultWithMessage setUserSign(String sign, int userId) {
		// Only sign is encoded here, with Uri.encode. The token comes from UserManager's current
		// user, not from the preference file used by the methods above.
		String url = ServerContent.URL_Key_User_Sign + "userId=" + userId + "&userToken="
				+ UserManager.getUserManager(context).getUser().getToken() + "&sign=" + Uri.encode(sign);
		return new UserJsonParse().parserUserSignJson(HttpUtils.getByHttpClient(context, url));
	}
}
