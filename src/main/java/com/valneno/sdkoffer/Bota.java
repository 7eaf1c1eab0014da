package com.valneno.sdkoffer;

import android.content.Context;

/** QuMiConnect's way in: the same connection as Qda's. */
final class Bota {
	private Bota() {
	}

	static void requestQuMiConnect(Context ctx, String appid, String appsec) {
		Qda.requestQuMiConnect(ctx, appid, appsec, null);
	}

	static String getURLParams() {
		return Qda.urlParams;
	}
}
