/*
 * Each points call runs on a new background thread. It GETs QuMiServer.SERVER plus a path and the
 * shared urlParams, parses the JSON reply, and posts the outcome to the notifier through a
 * main-looper Handler. A successful reply also updates the static points cache, which showpoints()
 * returns without making a request. QuMiServer.requestQuMiConnect must have run first so that
 * urlParams holds the app's query.
 */
package com.valneno.sdkoffer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * The offer wall and the user's points on the wall server: the wall opens in QuMiActivity; a
 * points query, spend or award tells the notifier the balance (on the main thread).
 */
final class QuMiOffers {
	/**
	 * Holds the last balance from a successful reply and is shared by all instances; it stays 0
	 * until one arrives.
	 */
	private static int points;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	QuMiOffers(Context context) {
		this.context = context;
	}

	static int showpoints() {
		return points;
	}

	void showOffers(QuMiNotifier notifier) {
		Intent intent = new Intent(context, QuMiActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("includeUrl", QuMiServer.SERVER + "offers?" + QuMiServer.urlParams);
		context.startActivity(intent);
	}

	void showpoints(QuMiNotifier notifier) {
		request("points?", "", notifier);
	}

	void spendPoints(QuMiNotifier notifier, int amount) {
		request("spend?", "&points=" + amount, notifier);
	}

	void awardPoints(QuMiNotifier notifier, int amount) {
		request("award?", "&points=" + amount, notifier);
	}

	private void request(final String path, final String extra, final QuMiNotifier notifier) {
		// The extra goes after urlParams, e.g. spending 5 GETs SERVER + "spend?" + urlParams +
		// "&points=5".
		final String params = QuMiServer.urlParams + extra;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resp = UrlReader.connectToURL(QuMiServer.SERVER + path, params);
				String error = "network error";
				// -1 marks failure for tell; it is replaced only when the reply's state is success
				// and points parses.
				int balance = -1;
				try {
					if (resp != null) {
						JSONObject obj = new JSONObject(resp);
						if ("success".equalsIgnoreCase(obj.getString("state"))) {
							balance = obj.getInt("points");
							points = balance;
						} else {
							error = obj.optString("msg", "fail");
						}
					}
				} catch (Exception e) {
					// A reply that is not JSON, or that lacks state or points, lands here with
					// balance still -1.
					error = String.valueOf(e);
				}
				tell(notifier, balance, error);
			}
		}).start();
	}

	private void tell(final QuMiNotifier notifier, final int balance, final String error) {
		// With no notifier the static points are still updated; only the callback is skipped.
		if (notifier == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (balance >= 0) {
					notifier.getUpdatePoints(balance);
				} else {
					notifier.getUpdatePointsFailed(error);
				}
			}
		});
	}
}
