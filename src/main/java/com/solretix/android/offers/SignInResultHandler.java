/*
 * Applies sign-in results delivered as messages; obj is the Offer involved and what selects the
 * outcome. Outcome 1 raises the offer's status and saves it. Outcome 2 drops the offer. Outcome 3
 * shows the supplied toast and drops the offer only when errorCode is empty. Every outcome then
 * refreshes the score. After any message it checks the stored offers and, if all carry today's
 * date, switches to the download tab.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

final class SignInResultHandler extends Handler {
	final SignInAdapter adapter;

	SignInResultHandler(SignInAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		Offer offer = (Offer) msg.obj;
		switch (msg.what) {
		case 1:
			Toast.makeText(adapter.context, "签到成功获得" + offer.getRewardAmount() + "积分，您还可以在明天再次签到获得积分！", Toast.LENGTH_LONG).show();
			offer.setStatus(offer.getStatus() + 1);
			OfferStore.saveOffer(adapter.context, offer);
			// indexOf relies on Offer.equals to find the matching list entry.
			int index = adapter.offers.indexOf(offer);
			if (index != -1) {
				((Offer) adapter.offers.get(index)).setTimestamp(System.currentTimeMillis());
			}
			OffersActivity.refreshScore(adapter.context);
			break;

		case 2:		
			adapter.offers.remove(offer);
			Toast toast = Toast.makeText(adapter.context, "签到成功获得" + offer.getRewardAmount() + "", Toast.LENGTH_LONG);
			toast.show();
			OfferStore.removeOffer(adapter.context, offer.getSource());
			OffersActivity.refreshScore(adapter.context);
			break;
		case 3:
			String errorCode = msg.getData().getString("errorCode");
			String toastContent = msg.getData().getString("toast");
			toast = Toast.makeText(adapter.context, toastContent, Toast.LENGTH_LONG);
			toast.show();
			// The message bundle must contain "errorCode"; getString returns null for a missing
			// key, and calling equals on null would throw.
			if (errorCode.equals("")) {
				OfferStore.removeOffer(adapter.context, offer.getSource());
				adapter.offers.remove(offer);
			}
			OffersActivity.refreshScore(adapter.context);
			break;
		}

		// 所有已保存的记录都是今天签到的，才算签到完成
		ArrayList offers = OfferStore.loadOffers(adapter.context);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		int todayDate = today.get(Calendar.DAY_OF_YEAR);
		boolean allCheckedin = true;
		for (int i = 0; i < offers.size(); i++) {
			Offer offerItem = (Offer) offers.get(i);
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(offerItem.getTimestamp());
			// Only the day of the year is compared, not the year.
			if (time.get(Calendar.DAY_OF_YEAR) != todayDate) {
				allCheckedin = false;
				break;
			}
		}
		if (allCheckedin) {
			Toast toast = Toast.makeText(adapter.context, "签到完成，可以下载新的应用", Toast.LENGTH_LONG);
			toast.show();
			OffersActivity.downloadTabButton.performClick();
		}

	}

}
