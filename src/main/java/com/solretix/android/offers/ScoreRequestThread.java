/*
 * Sends one score request on a background thread and reports the outcome. type chooses the
 * endpoint and query builder: 1 uses buildScoreQuery, 2 uses buildScoreChange and 3 uses
 * buildSignInScore with the offer status plus one. The reply is decrypted with
 * OffersManager.tertiaryKey and parsed. A non-negative score is saved and announced with message
 * 3. Otherwise the error goes out as message 4 and, for type 3, through onOfferResult.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.offers.parameter.ParameterListener;

final class ScoreRequestThread extends Thread {

	final int type;
	final Context context;
	final int score;
	final Offer offer;

	final android.os.Handler handler;
	final ParameterListener listener;

	ScoreRequestThread(final int type, final Context context,
			final int score, final Offer offer, final Handler handler,
			final ParameterListener listener) {

		this.type = type;
		this.context = context;
		this.score = score;
		this.offer = offer;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public final void run() {
		int tryTimes;
		String result = null;

		String requestString = null;
		String urlStr = null;
		// Any other type leaves both the URL and the query null, and they are still passed to
		// httpGet.
		if (type == 1) {
			urlStr = "http://jf.adserver.example/adreq/a/r/cs.action";
			requestString = OffersManager.buildScoreQuery(context, "0");
		} else if (type == 2) {
			urlStr = "http://jf.adserver.example/adreq/a/u/ops.action";
			requestString = OffersManager.buildScoreChange(context, score,
					offer.getSource());
		} else if (type == 3) {
			urlStr = "http://jf.adserver.example/adreq/a/u/ssore.action";
			requestString = OffersManager.buildSignInScore(context,
					score, offer.getSource(), offer.getStatus() + 1);
		}

		// At most three attempts, with a 5 s sleep after each null reply, so three failures take
		// about 15 s.
		for (tryTimes = 0; tryTimes < 3; tryTimes++) {
			result = HttpHelper.httpGet(context, urlStr,
					requestString);

			if (result != null) {
				break;
			} else {
				try {
					sleep(5 * 1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// Stays -1 when no reply arrived, and then nothing is reported at all.
		int serverScore = -1;
		if (result != null) {
			String tmp = DesCipher.decryptBase64(result,
					OffersManager.tertiaryKey);
			System.out.println("sr: " + tmp);
			serverScore = OffersManager.parseResponseValue(tmp, type);
			if (serverScore >= 0) {
				// The new score is cached in the "AdScore" preferences under "score" as a decimal
				// string.
				AppUtils.putPreference(context, "AdScore",
						"score", serverScore + "");
				if (handler != null) {
					handler.sendEmptyMessage(3);
				}
				if (listener != null) {
					Message msg = new Message();
					msg.what = 3;
					Bundle bundle = new Bundle();
					// Carries the negated request score, so 50 becomes -50. The message goes to
					// OffersManager.messageHandler, not to listener; listener only decides whether
					// it is sent.
					bundle.putInt("spendScore", 0 - score);
					msg.setData(bundle);
					OffersManager.messageHandler.sendMessage(msg);
				}
				if (OffersManager.scoreCallback != null && type == 3) {
					OffersManager.scoreCallback.onOfferSelected(offer);
				}
			} else {
				// When parts is null, an empty username, password and error text are reported.
				// Otherwise the first field serves as both username and error text.
				String[] parts = JsonParser.parseSixFields(tmp);
				if (OffersManager.scoreCallback != null && type == 3) {
					String username = "";
					String pass = "";
					if (parts != null){
						username = parts[0];
						pass = parts[1];
					}
					OffersManager.scoreCallback.onOfferResult(offer, username, pass);
				}
				
				if (listener != null) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("error", parts != null ? parts[0] : "");
					msg.what = 4;
					msg.setData(bundle);
					OffersManager.messageHandler.sendMessage(msg);
				}
			}
		}
	}
}
