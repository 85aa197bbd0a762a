package com.lorlalix.utils;

import android.content.Context;

/**
 * The app's own state (device id, last category, refresh times, day or night) in the
 * SharedPreferences file "humor_state", apart from the user's settings; read and written as those are.
 */
public class SharedPreferencesHelper extends SharedPreferencesUtil {

	public static SharedPreferencesHelper getInstance(Context context) {
		SharedPreferencesHelper helper = new SharedPreferencesHelper();
		helper.mPref = context.getSharedPreferences("humor_state", Context.MODE_PRIVATE);
		return helper;
	}

	public long getLong(String key, long defValue) {
		return mPref.getLong(key, defValue);
	}

	public void putLongValue(String key, long value) {
		mPref.edit().putLong(key, value).commit();
	}
}
