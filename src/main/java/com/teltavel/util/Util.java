package com.teltavel.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Util {

	public static String hashMapToJson(HashMap data) {
		
		String json = "{";
		Iterator iter = data.entrySet().iterator();
		while (iter.hasNext())
		{  
		   Map.Entry entry = (Map.Entry) iter.next();
		   Object key = entry.getKey();  
		   Object val = entry.getValue();
		   json = json + "\"" + key + "\":";
		   json = json + "\"" + val + "\",";
		}
		
		int end = json.lastIndexOf(",");
		// an empty map leaves no trailing comma to strip
		if (end < 0)
		{
			return "{}";
		}
		String  r = json.substring(0, end) + "}";
		return r;
	}

}
