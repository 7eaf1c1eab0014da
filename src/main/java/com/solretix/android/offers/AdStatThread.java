/*
 * Sends the collected app and ad ids as one score request with status 0, using the same three-try
 * loop as a single ad click: an unparsed reply waits five seconds and retries.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.OfferType;

final class AdStatThread extends Thread {
	final Context context;
	final StringBuffer appIds;
	final StringBuffer adIds;
	
	AdStatThread(Context context, StringBuffer appIds, StringBuffer adIds) {
		this.context = context;
		this.appIds = appIds;
		this.adIds = adIds;
	}

	@Override
	public final void run() {
		// The buffers are read once here, so anything appended after this point is not sent.
		byte[] params = OffersManager.buildScoreRequest(context, appIds.toString(), adIds.toString(), 0, OfferType.OFFER.getPriority(), "", "");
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
			break;
		}
	}
}
