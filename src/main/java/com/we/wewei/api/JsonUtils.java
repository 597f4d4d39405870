/*
 * Wraps org.json getters so any failure, including a missing key, a wrong type or a null object or
 * array, returns null or 0 instead of throwing.
 */
package com.we.wewei.api;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	
	public static String optString(JSONObject obj, String name) {
		try {
			return obj.getString(name);
		} catch (Exception e) {
			return null;
		}
	}
	public static JSONObject optObject(JSONArray array, int index) {
		try {
			return array.getJSONObject(index);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * A missing key and a real value of 0 both return 0.
	 */
	public static int optInt(JSONObject obj, String name) {
		try {
			return obj.getInt(name);
		} catch (Exception e) {
			return 0;
		}
	}
	public static JSONArray optArray(JSONObject obj, String name) {
		try {
			return obj.getJSONArray(name);
		} catch (Exception e) {
			return null;
		}
	}
}
