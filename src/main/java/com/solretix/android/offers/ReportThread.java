/*
 * Reports a task status for one ad and passes the outcome to the UI through the handler: what 0
 * carries the Offer and what 1 carries a result string with the score in arg1. Before posting it
 * may pause. When the network is up and a handler exists, it may also store the offer if its rank
 * is positive and notify the handler at once. The post is tried up to three times. Depending on
 * status, the reply then sets ServiceStarter.enabled, is only printed, or produces one of the two
 * messages.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.offers.parameter.OfferType;

final class ReportThread extends Thread {
	final Context context;
	final Handler handler;
	final String adId;
	final String status;
	final String packageName;
	final Offer offer;

	ReportThread(Context context, String adId, String status, String packageName, Handler handler, Offer offer) {
		this.context = context;
		this.adId = adId;
		this.status = status;
		this.packageName = packageName;
		this.handler = handler;
		this.offer = offer;
	}

	@Override
	public final void run() {
		byte[] params = OffersManager.buildTaskRequest(context, adId, status, packageName);
		try {
			if ("".equals(status) || "".equals(status)) {
				sleep(2000L);
			}
			boolean isNetworkOn = AppUtils.isNetworkAvailable(context);
			// This notification comes before the server replies, so the UI updates even if the
			// post later fails.
			if (isNetworkOn && "".equals(status) && handler != null) {
				if (offer.getRank() > 0) {
					OfferStore.addOffer(context, offer);
				}
				Message msg = Message.obtain();
				msg.obj = offer;
				msg.what = 0;
				handler.sendMessage(msg);
			}
			for (int j = 0; j < 3; j++) {
				String response = HttpHelper.httpPost(context, "http://offers.example/adreq/a/u/das.action", params);
				LocationResult scoreResult = JsonParser.parseLocation(response, "");
				if (scoreResult == null) {
					// Unlike the other report threads, an unparsed reply is retried at once with
					// no pause.
					continue;
				}
				String score = scoreResult.getPoint();
				if ("".equals(status)) {
					if ("".equals((JsonParser.parseLocation(response, "")).getPoint())) {
						ServiceStarter.enabled = true;
					} else {
						ServiceStarter.enabled = false;
					}
				} else if ("".equals(status)) {
					System.out.println(status + ": " + score);
				} else {
					System.out.println(status + ": " + score);
					if (!"".equals(score)) {
						LocationResult location = JsonParser.parseLocation(response, "");
						if (location != null) {
							String result = location.getPoint();
							System.out.println(status + ": " + status + result);
							Message msg = Message.obtain();
							msg.obj = result;
							try {
								// A non-numeric score is ignored, which leaves arg1 at the default
								// of a freshly obtained Message.
								msg.arg1 = Integer.parseInt(score);
							} catch (Exception e) {
							}
							msg.what = 1;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}
					} else if (handler != null) {
						if (offer.getRank() > 0) {
							OfferStore.addOffer(context, offer);
						}
						offer.setTitle((JsonParser.parseLocation(response, "")).getPoint());
						Message msg = Message.obtain();
						msg.obj = offer;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
				break;
			}

			// Reached only when nothing threw; any exception ends the whole run, including the
			// retry loop and this pause.
			sleep(5000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
