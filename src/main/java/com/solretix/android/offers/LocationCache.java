/*
 * Reads the stored location string from the "location" preferences and mirrors it in the static
 * cachedLocation.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.StringUtil;

public final class LocationCache {

	// cached location
	static String cachedLocation;

	// get location from user preferences
	public static String getLocation(Context context) {

		// Test mode always yields an empty location and never reads preferences.
		if (AppUtils.isTestMode(context)) {
			cachedLocation = "";
			return "";
		}

		// get location from preferences
		String point = AppUtils.getPreference(context, "location", "locationdataNew");
		cachedLocation = point;

		// Whatever StringUtil.isEmpty treats as empty is returned as "", while cachedLocation
		// keeps the raw stored value.
		boolean blank = StringUtil.isEmpty(point);
		if (!blank) {
			return point;
		} else {
			return "";
		}
	}
}
