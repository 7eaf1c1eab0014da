/*
 * Wraps one private SharedPreferences file. getValue returns null for a key never set, and
 * putValue commits synchronously, so the value is on disk by the time it returns.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.SharedPreferences;

/** A named store of strings (the SDK's cookies). */
final class CookiePrefs {
	private final SharedPreferences prefs;

	CookiePrefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	String getValue(String key) {
		return prefs.getString(key, null);
	}

	void putValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
