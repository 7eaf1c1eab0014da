/*
 * Posts one ad event in the background as a score request built from the app id, ad id, status and
 * offer priority, retrying up to three times with a five-second pause whenever the reply cannot be
 * parsed.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.OfferType;

final class AdClickThread extends Thread {
	final Context context;
	final String appId;
	final String adId;
	final int status;

	AdClickThread(Context context, String appId, String adId, int status) {
		this.context = context;
		this.appId = appId;
		this.adId = adId;
		this.status = status;
	}

	@Override
	public final void run() {
		byte[] params = OffersManager.buildScoreRequest(context, appId, adId, status, OfferType.OFFER.getPriority(), "", "");
		for (int j = 0; j < 3; j++) {
			try {
				String response = HttpHelper.httpPost(context, "http://offers.example/adreq/a/u/adsc.action", params);
				LocationResult scoreResult = JsonParser.parseLocation(response, "");
				if (scoreResult == null) {
					Thread.sleep(5000L);
					continue;
				}
				scoreResult.getPoint();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after a parsed reply or after an exception, so a failed post is not retried.
			break;
		}
	}
}
