/*
 * Private SharedPreferences file for the pop-up ad's state. getInt and getLong return 0 for keys
 * never written, so callers read 0 as "never happened". Every put commits synchronously before
 * returning.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.SharedPreferences;

/** A named store of the pop-up ad's state: strings, ints (0 when unset) and times. */
final class PopAdPrefs {
	private final SharedPreferences prefs;

	PopAdPrefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	String getValue(String key) {
		return prefs.getString(key, null);
	}

	void putValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
