/*
 * Writes a map of string keys and values as a JSON-like object. Values containing '[' go in raw
 * and all others are quoted, with no escaping, so {a=1, b=[2]} gives {"a":"1","b":[2]}.
 */
package com.solretix.android.offers.util;

import java.util.Iterator;
import java.util.Map;

public final class QueryEncoder {

	public static String encode(Map params) {
		StringBuilder buffer = new StringBuilder();
		Iterator keys = params.keySet().iterator();

		buffer.append("{");
		while (keys.hasNext()) {
			String key = (String) keys.next();
			String val = (String) params.get(key);
			buffer.append("\"").append(key);

			if (val != null && val.indexOf("[") != -1) {
				buffer.append("\":").append(val).append(",");
			} else {
				buffer.append("\":\"").append(val).append("\",");
			}
		}

		// Drops the trailing comma; an empty map gives {}.
		if (params.size() > 0) {
			buffer.setLength(buffer.length() - 1);
		}
		buffer.append("}");
		return buffer.toString();
	}
}
