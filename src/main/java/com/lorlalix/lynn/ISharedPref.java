package com.lorlalix.lynn;

import com.lorlalix.utils.SharedPreferencesUtil;

/**
 * The older screens' name for utils.SharedPreferencesUtil: ISharedPref.getPref(context) is the
 * same settings file.
 */
public class ISharedPref extends SharedPreferencesUtil {
}
