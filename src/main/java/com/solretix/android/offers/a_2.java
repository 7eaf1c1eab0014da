package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.b;

/**
 * The name the app calls {@link OffersManager} by: a(Context) init, a(Context, String)
 * setScoreUnit, b(Context) openOffers, d(Context) getScore, a(b, Context, int) spendPoints.
 */
public final class a_2 {

	private a_2() {
	}

	public static void a(Context context) {
		OffersManager.init(context);
	}

	public static void a(Context context, String unit) {
		OffersManager.setScoreUnit(context, unit);
	}

	public static void b(Context context) {
		OffersManager.openOffers(context);
	}

	public static int d(Context context) {
		return OffersManager.getScore(context);
	}

	public static boolean a(b listener, Context context, int value) {
		return OffersManager.spendPoints(listener, context, value);
	}
}
