/*
 * Joins the Android id and the reporter's latest cell text with ";". For example, this gives
 * "abc;1,2,3,4", or "abc;" before any cell has been reported.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

/**
 * The device's environment (device id and cell), which the report signatures are built over.
 */
final class EnvironmentInfo {
	static final Reporter reporter = new Reporter();

	private EnvironmentInfo() {
	}

	static String getData(Context context) {
		return DeviceInfo.getIdv(context) + ";" + reporter.getCellInfo();
	}
}
