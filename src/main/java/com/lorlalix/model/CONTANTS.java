/*
 * Holds the server's base URL and the query fragments added to it to choose each request, together
 * with a random visitor id and an email check. The base URL ends in '&', and most key fragments do
 * too, so further parameters can follow. RANDOMLABEL_KEY and FAXIAOHUA_KEY have no trailing '&',
 * and PUSHMESSQAGE_KEY ends in "preCallTime=" and so expects a value next.
 */
package com.lorlalix.model;

/**
 * 常量类
 *
 */
public class CONTANTS {

	public static final String CURRENT_VERSION="1.14";
	
	/**
	 * Example: URL + LOGIN gives "...version=1.14&key=33&".
	 */
	public static final String URL = "http://mobile.jokes.example/mobileclient.ashx?client=android&version="+CURRENT_VERSION+"&";
	
	public static final String JINGHUATU_KEY = "key=2&";
	public static final String PINGLUN_KEY = "key=6&";
	public static final String DINGORCAI_KEY = "key=7&";
	public static final String TUIJIAN_KEY = "key=8&";
	public static final String FANKUI_KEY = "key=9&";
	public static final String ZUIHAOXIAO_KEY = "key=111&";
	/**
	 * Uses the same key 111 as ZUIHAOXIAO_KEY, with iswifi=false added.
	 */
	public static final String WordJoke_KEY = "key=111&iswifi=false&";
	
	public static final String PUSHMESSQAGE_KEY = "Key=12&preCallTime=";
	public static final String LABELLIST_KEY = "key=114&";
	public static final String LAEBLSEARCH_KEY = "key=115&";
	public static final String RANDOMLABEL_KEY = "key=4";
	public static final String UESRCONTRE_KEY = "key=31&";
	public static final String COMMENTLIST_KEY = "key=62&";
	public static final String JLABORCONTENT_KEY = "key=131&";
	public static final String UESRCONTRE_PINGLUN_KEY = "key=123&";
	public static final String UESRCONTRE_HAOXIAO_KEY = "key=122&";
	public static final String UESRCONTRE_FABIAO_KEY = "key=121&";
	public static final String UESR_KEY = "key=121&";
	public static final String ZUIXINXIAN_KEY = "key=112&";
	public static final String ZUIRENAO_KEY = "key=113&";
	public static final String FAXIAOHUA_KEY = "key=5";

	public static final String ZHUCE_KEY = "key=32&";

	public static final String LOGIN = "key=33&";
	/**
	 * Not final; it is computed once when the class loads, as "android_" plus a random whole
	 * number from 0 to 999999999.
	 */
	public static String VISTOR = "android_"+(int)(Math.random()*1E09);

    public static final String URL_VERSION="http://api.jokes.example/android/version.txt";
	
	public static final String URL_UPDATE="http://api.jokes.example/android/lorlalix.apk";
	/**
	 * 判断邮箱是否合法
	 */
	public static boolean isEmail(String email){

        String str="^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        // A null email throws NullPointerException here.
        return email.matches(str);
    }
	/**
	 * 游客
	 */
	public static final int YOUKE =0;
}
