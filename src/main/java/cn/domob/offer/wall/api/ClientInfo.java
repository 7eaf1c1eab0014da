package cn.domob.offer.wall.api;

import android.content.Context;

/**
 * The device facts the reports carry; the same as DeviceInfo's.
 */
final class ClientInfo {
	private ClientInfo() {
	}

	static String getUserAgent(Context context) {
		return DeviceInfo.getUserAgent(context);
	}

	static String getIdv(Context context) {
		return DeviceInfo.getIdv(context);
	}

	static String getDma(Context context) {
		return DeviceInfo.getDma(context);
	}
}
