package com.lorlalix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, in the application's default SharedPreferences file. lynn.ISharedPref is
 * the older screens' name for this class.
 */
public class SharedPreferencesUtil {
	protected SharedPreferences mPref;

	public static SharedPreferencesUtil getPref(Context context) {
		SharedPreferencesUtil util = new SharedPreferencesUtil();
		util.mPref = PreferenceManager.getDefaultSharedPreferences(context);
		return util;
	}

	/**
	 * A missing key reads as false, except IS_DOWNLOAD_IMAGE: pictures are shown until the user
	 * turns them off.
	 */
	public boolean getBooleanValue(String key) {
		return mPref.getBoolean(key, "IS_DOWNLOAD_IMAGE".equals(key));
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	/**
	 * A missing key reads as null.
	 */
	public String getStringValue(String key) {
		return mPref.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public void putStringValue(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	public void putIntValue(String key, int value) {
		mPref.edit().putInt(key, value).commit();
	}
}
