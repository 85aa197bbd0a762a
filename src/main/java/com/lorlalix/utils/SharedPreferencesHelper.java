package com.lorlalix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own state (device id, last category, refresh times, day or night) in the
 * SharedPreferences file "humor_state", apart from the user's settings.
 */
public class SharedPreferencesHelper {
	private SharedPreferences mPref;

	private SharedPreferencesHelper(Context context) {
		mPref = context.getSharedPreferences("humor_state", Context.MODE_PRIVATE);
	}

	public static SharedPreferencesHelper getInstance(Context context) {
		return new SharedPreferencesHelper(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPref.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public void putLongValue(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}

	public void putStringValue(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}
}
