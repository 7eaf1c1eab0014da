package com.lantetix;

import android.content.Context;

/**
 * The name under which the app calls RGSdk: a() = getInstance(), a(Context, String, boolean) =
 * init, a(RGListener) = setListener, b() = queryPoints, c() = consumePoints, d() = openPointsWall,
 * e() = release. a() is null while RGSdk.getInstance() is.
 */
public final class b_2 {
	private final RGSdk sdk;

	private b_2(RGSdk sdk) {
		this.sdk = sdk;
	}

	public static void a(Context context, String appId, boolean isDev) {
		RGSdk.init(context, appId, isDev);
	}

	public static b_2 a() {
		RGSdk sdk = RGSdk.getInstance();
		return sdk == null ? null : new b_2(sdk);
	}

	public final void a(RGListener listener) {
		sdk.setListener(listener);
	}

	public final void b() {
		sdk.queryPoints();
	}

	public final void c() {
		sdk.consumePoints();
	}

	public final void d() {
		sdk.openPointsWall();
	}

	public final void e() {
		sdk.release();
	}
}
