/*
 * Stores small app settings in private shared preferences: a night or default screen mode flag, an
 * integer screen value, and timestamps in whole seconds. The timestamps throttle a rating prompt
 * to once per seven days and data refreshes to once per twenty minutes, the latter keyed by
 * caller-supplied names. Each setter commits synchronously. Each getter reads with a default, so
 * an unset timestamp counts as the current time.
 */
package com.lorlalix.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	/**
	 * One file holds the mode flag, rating time and refresh times; the screen value lives in a
	 * separate file.
	 */
	public static String fileName = "SharedPreferences_Util_Set";
	
	public static final float GET_SCREEN_NIGHT = 0.05f;
	
	public static void setScreenNight(Context context){
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
	    SharedPreferences.Editor editor = settings.edit();

	    editor.putString("screennight_set", "night");

	    // Don't forget to commit
	    editor.commit();
	    
	}
	
	public static void setScreenDefault(Context context){
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
	    SharedPreferences.Editor editor = settings.edit();
	 
	    editor.putString("screennight_set", "default");
	 
	    // Don't forget to commit
	    editor.commit();
	    
	}
	
	/**
	 * Only the exact stored string "night" counts; an unset value or "default" gives false.
	 */
	public static boolean isScreenNight(Context context){
		boolean isNight = false;
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
	 
	    String nightStatus = settings.getString("screennight_set", null);
	    if(nightStatus != null && nightStatus.equals("night")){
	    	isNight = true;
	    }
		return isNight;
	    
	}
	
	public static String screenName = "screen_setvalue";
	
	public static void setScreenDefaultValue(Context context, int dafaultint){
		SharedPreferences settings = context.getSharedPreferences(screenName, 0);
	    SharedPreferences.Editor editor = settings.edit();
	 
	    editor.putInt("screennight_setvalue", dafaultint);
	 
	    // Don't forget to commit
	    editor.commit();
	}
	
	public static int isScreenValueDefault(Context context){
		SharedPreferences settings = context.getSharedPreferences(screenName, 0);
	 
		// Defaults to 1 when never set.
		int dafaultvalue = settings.getInt("screennight_setvalue", 1);
		return dafaultvalue;
	}
	
    private static final String IS_ShowScoreTime = "FirstShowUpdateTime";
    
    public static void SetIsShowScore(Context context) {
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(IS_ShowScoreTime, String.valueOf(System
				.currentTimeMillis() / 1000));

		// Don't forget to commit
		editor.commit();
	}
	
	public static boolean GetIsShowScore(Context context){
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		 
		// With no stored time the default is now, so the difference is 0 and the result is false
		// until SetIsShowScore has stored a time.
		String showTime = settings.getString(IS_ShowScoreTime, String.valueOf(System
				.currentTimeMillis() / 1000));
		long Current = System.currentTimeMillis() / 1000 - Long.valueOf(showTime);
		// 当前时间 减去 上次弹出评分的时间
		if ((Current / 60) / 60 / 24 >= 7) {
			return true;
		}
		
		return false;
	}
	public static boolean getIsReferData(Context context, String preName){
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		// preName must be a key written only by setIsReferData, since a non-numeric stored string
		// makes Long.valueOf throw.
		String showTime = settings.getString(preName, String.valueOf(System
				.currentTimeMillis() / 1000));
		long Current = System.currentTimeMillis() / 1000 - Long.valueOf(showTime);
		// 当前时间 减去 上次记录的时间
		if ((Current / 60) >= 20) {
			return true;
		}
		
		return false;
	}
	/**
	 * Records the current time in seconds under the given key; pair it with getIsReferData using
	 * the same name.
	 */
	public static void setIsReferData (Context context, String preName){
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(preName, String.valueOf(System
				.currentTimeMillis() / 1000));
		
		// Don't forget to commit
		editor.commit();
	}
}
