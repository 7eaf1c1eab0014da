package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.parameter.OfferType;

final class AdClickThread extends Thread {
	final Context context;
	final String token;
	final String packageName;
	final int score;

	AdClickThread(Context context, String token, String packageName, int score) {
		this.context = context;
		this.token = token;
		this.packageName = packageName;
		this.score = score;
	}

	@Override
	public final void run() {
		byte[] params = OffersManager.buildScoreRequest(context, token, packageName, score, OfferType.OFFER.getPriority(), "", "");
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
