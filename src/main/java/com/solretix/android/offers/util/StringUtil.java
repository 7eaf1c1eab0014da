/*
 * Null-safe emptiness checks, where both null and a zero-length string count as empty.
 */
package com.solretix.android.offers.util;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
