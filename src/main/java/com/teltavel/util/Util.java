/*
 * Serializes a map into flat JSON object text, writing every key and value as a JSON string.
 */
package com.teltavel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Util {

	/**
	 * Both sides go through String.valueOf and JSONObject.quote, so numbers become strings; e.g.
	 * {1=2} gives {"1":"2"}. The last comma is always the separator after the final entry, so
	 * cutting there closes the object.
	 */
	public static String hashMapToJson(HashMap data) {
		
		String json = "{";
		Iterator iter = data.entrySet().iterator();
		while (iter.hasNext())
		{  
		   Map.Entry entry = (Map.Entry) iter.next();
		   Object key = entry.getKey();  
		   Object val = entry.getValue();
		   json = json + JSONObject.quote(String.valueOf(key)) + ":";
		   json = json + JSONObject.quote(String.valueOf(val)) + ",";
		}
		
		int end = json.lastIndexOf(",");
		// an empty map leaves no trailing comma to strip
		if (end < 0)
		{
			return "{}";
		}
		return json.substring(0, end) + "}";
	}

}
