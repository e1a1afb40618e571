/*
 * Wraps an org.json JSONObject and turns each typed read into a call that does not throw. A
 * missing or mistyped key is logged as a warning through AppLogger, and a fixed default is
 * returned. Nested objects and arrays come back wrapped in JsonWrapper or JsonArrayWrapper, so a
 * whole JSON tree can be read under the same rules.
 */
package com.zenlabex.android.ruiklasse.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonWrapper {

	private JSONObject json = null;

	/**
	 * The argument is parsed as JSON text. Invalid text throws JSONException to the caller, unlike
	 * the getters.
	 */
	public JsonWrapper(String path) throws JSONException {
		json = new JSONObject(path);
	}

	public JsonWrapper(JSONObject json) {
		super();
		this.json = json;
	}

	public String getString(String name) {
		String value = null;
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so both cases
			// log a warning and return null.
			if (json.isNull(name))
				AppLogger.logWarn("JsonWrapper", "'" + name + "' is null");
			else
				value = json.getString(name);
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getString error", e);
		}

		return value;
	}

	public int getInt(String name) {
		// The default -1 is returned when the key is missing or not a number, so a stored -1 looks
		// the same to the caller.
		int value = -1;
		try {
			value = json.getInt(name);
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getInt error", e);
		}

		return value;
	}

	public long getLong(String name) {
		// As with getInt, -1 stands for both a missing value and a stored -1.
		long value = -1;
		try {
			value = json.getLong(name);
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getLong error", e);
		}

		return value;
	}

	public boolean getBoolean(String name) {
		// false is returned for a missing or non-boolean value, the same as a stored false.
		boolean value = false;
		try {
			value = json.getBoolean(name);
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getBoolean error", e);
		}

		return value;
	}

	public double getDouble(String name) {
		// -1 is the fallback here too, so it cannot be told apart from a stored -1.0.
		double value = -1;
		try {
			value = json.getDouble(name);
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getDouble error", e);
		}

		return value;
	}

	public JsonArrayWrapper getJsonArray(String name) {
		JsonArrayWrapper oneObj = null;
		try {
			JSONArray value = json.getJSONArray(name);
			if (value != null) {
				oneObj = new JsonArrayWrapper(value);
			}
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getJSONArray error", e);
		}

		return oneObj;
	}
	
	public JsonWrapper getJsonObject(String name)
	{
		JsonWrapper oneObj = null;
		try {
			JSONObject value = json.getJSONObject(name);
			if (value != null) {
				oneObj = new JsonWrapper(value);
			}
		} catch (JSONException e) {
			AppLogger.logWarn("JsonWrapper", "getJSONArray error", e);
		}
		
		return oneObj;		
	}

}
