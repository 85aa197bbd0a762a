/*
 * Builds the server request URLs: a base address carrying the client type and the app version, to
 * which each constant appends a numeric key that selects an operation. Every URL ends in '&' so
 * callers can append more query parameters. The class also holds a push-message query fragment and
 * a random visitor id.
 */
package com.lorlalix.config;

import com.lorlalix.AppContext;

/**
 * All fields are set during static initialisation, so AppContext.getInstance() must already hold
 * the right appVersionCode when this class is first touched; the version in every URL is fixed
 * from then on.
 */
public class ServerContent {

	/** api接口根请求URL */
	public static final String URL_API = "http://humor-api.example/mobileClientV21.ashx?client=android&version="
			+ AppContext.getInstance().appVersionCode + "&";

	/**
	 * Because of the trailing '&', parameters are appended directly as name=value pairs; for
	 * example URL_Key_Humor + "a=1" ends in "key=111&a=1".
	 */
	public final static String URL_Key_Humor = URL_API + "key=111&";
	public final static String URL_Key_Humor_Word = URL_API + "key=112&";
	public final static String URL_Key_Humor_Image = URL_API + "key=113&";
	public final static String URL_Key_Humor_Post = URL_API + "key=114&";
	public final static String URL_Key_Humor_Discuss = URL_API + "key=115&";
	public final static String URL_Key_Humor_DiscussList = URL_API + "key=117&";
	public final static String URL_Key_Humor_Activity = URL_API + "key=110&";
	public final static String URL_Key_Humor_Content = URL_API + "key=118&";
	public final static String URL_Key_Humor_Dig = URL_API + "key=119&";
	public final static String URL_Key_Humor_Fire = URL_API + "key=120&";

	public final static String URL_Key_User_Login = URL_API + "key=103&";
	public final static String URL_Key_User_Register = URL_API + "key=101&";
	public static final String URL_Key_User_IsContain = URL_API + "key=116&";
	public final static String URL_Key_User_OtherLogin = URL_API + "key=102&";
	public final static String URL_Key_User_Center = URL_API + "key=104&";
	public static final String URL_Key_User_List = URL_API + "key=105&";
	public static final String URL_Key_User_Sign = URL_API + "key=107&";

	public final static String URL_Key_Label_show = URL_API + "key=123&";
	public final static String URL_Key_Label_SearchName = URL_API + "key=124&";
	public final static String URL_Key_Label_SearchID = URL_API + "key=125&";

	public final static String URL_Key_Latest_List = URL_API + "key=108&";
	public final static String URL_Key_Latest_isnew = URL_API + "key=121&";

	public final static String URL_Key_Other_Recommend = URL_API + "key=109&";
	public final static String URL_Key_Other_FeedBack = URL_API + "key=106&";

	/**
	 * Unlike the others, this is only a query fragment with no base URL, and it ends in
	 * "preCallTime=", so a value must be appended after it.
	 */
	public static final String PUSHMESSQAGE_KEY = "Key=12&preCallTime=";

	/**
	 * Not final: computed once at class load as "android_" plus a random int from 0 to 999999999,
	 * so it differs on each process start unless reassigned.
	 */
	public static String VISTOR = "android_"
			+ (int) (Math.random() * 1000000000);
}
