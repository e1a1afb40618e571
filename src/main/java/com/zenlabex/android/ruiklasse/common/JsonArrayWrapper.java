/*
 * Wraps an org.json JSONArray so that element reads do not throw: a failed read is logged as a
 * warning and yields null instead of a JSONException.
 */
package com.zenlabex.android.ruiklasse.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonArrayWrapper {	
	
	private JSONArray array = null;
	
	public JsonArrayWrapper(JSONArray array)
	{
		this.array = array;
	}
	
    public int size() {
    	int size = array.length();	
		
		return size;		
	}
    
    public String getString(int index) {
    	String value = null;
		try {
			// JSONArray.getString turns non-string elements into text; an index out of range gives
			// null.
			value = array.getString(index);				
		} catch (JSONException e) {
			AppLogger.logWarn("JsonArrayWrapper", "getString error", e);			
		}
		
		return value;
	}
    
    public JsonWrapper getJsonObject(int index)
    {
    	JsonWrapper oneObj = null;
    	try {
    		// The element is wrapped in a JsonWrapper so nested reads keep the same null-on-error
    		// behaviour.
    		JSONObject value = array.getJSONObject(index);				
    		if ( value != null)
    		{
    			oneObj = new JsonWrapper(value);
    		}
		} catch (JSONException e) {
			AppLogger.logWarn("JsonArrayWrapper", "getJSONArray error", e);			
		}
		
		return oneObj;
    }
}
