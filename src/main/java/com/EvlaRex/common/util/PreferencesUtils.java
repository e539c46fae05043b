/*
 * Reads and writes strings in one private preferences file that every caller shares.
 */
package com.EvlaRex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**SharedPreferences 存取*/
public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "EvlaRex";

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	/**保存成功返回true*/
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and reports whether the write reached storage.
		return settings.edit().putString(key, value).commit();
	}
}
