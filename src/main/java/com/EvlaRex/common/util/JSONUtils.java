/*
 * Reads typed values from a JSON object, or from JSON text first turned into one by parse, and
 * falls back to the caller's default on any problem. Each String overload only parses and hands
 * off to its JSONObject twin, so the null check, isNull check and exception catch sit in one place
 * per type. getJSONArray is the exception: it offers only the String form, with the same checks
 * written inline.
 */
package com.EvlaRex.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值，键不存在、值为null、类型不符、JSON格式错误或对象为null时都返回默认值，不抛异常
 */
public class JSONUtils {

	/**把JSON字符串转成对象，格式错误返回null*/
	private static JSONObject parse(String jsonData) {
		// Valid JSON whose top level is an array or a scalar also throws in the constructor below
		// and gives null.
		if (StringUtils.isEmpty(jsonData)) {
			return null;
		}
		try {
			return new JSONObject(jsonData);
		} catch (JSONException e) {
			return null;
		}
	}

	public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
		// isNull is true both for a missing key and for an explicit JSON null, so both take the
		// default.
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			// org.json also accepts the strings "true" and "false" here; any other type throws and
			// the default is returned.
			return jsonObject.getBoolean(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static boolean getBoolean(String jsonData, String key, boolean defaultValue) {
		// Every String overload parses the whole text again, so reading several keys this way
		// parses it once per key.
		return getBoolean(parse(jsonData), key, defaultValue);
	}

	public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			// Numbers are coerced: 12.7 gives 12 and the string "12" gives 12, while "abc" throws
			// and the default is returned.
			return jsonObject.getInt(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static int getInt(String jsonData, String key, int defaultValue) {
		return getInt(parse(jsonData), key, defaultValue);
	}

	public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			return jsonObject.getLong(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static long getLong(String jsonData, String key, long defaultValue) {
		return getLong(parse(jsonData), key, defaultValue);
	}

	public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			return jsonObject.getDouble(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static double getDouble(String jsonData, String key, double defaultValue) {
		return getDouble(parse(jsonData), key, defaultValue);
	}

	/**非字符串的值（数字、数组、对象）返回其JSON文本*/
	public static String getString(JSONObject jsonObject, String key, String defaultValue) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			return jsonObject.getString(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static String getString(String jsonData, String key, String defaultValue) {
		return getString(parse(jsonData), key, defaultValue);
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			return jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static JSONObject getJSONObject(String jsonData, String key, JSONObject defaultValue) {
		return getJSONObject(parse(jsonData), key, defaultValue);
	}

	public static JSONArray getJSONArray(String jsonData, String key, JSONArray defaultValue) {
		JSONObject jsonObject = parse(jsonData);
		if (jsonObject == null || jsonObject.isNull(key)) {
			return defaultValue;
		}
		try {
			return jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			return defaultValue;
		}
	}
}
