package com.solretix.android.offers;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

final class ResultHandler3 extends Handler {
	final SignInAdapter activity;

	ResultHandler3(SignInAdapter activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Offer offer = (Offer) msg.obj;
		switch (msg.what) {
		case 1:
			Toast.makeText(activity.context, "签到成功获得" + offer.getRewardAmount() + "积分，您还可以在明天再次签到获得积分！", Toast.LENGTH_LONG).show();
			offer.setStatus(offer.getStatus() + 1);
			OfferStore.saveOffer(activity.context, offer);
			int index = activity.offers.indexOf(offer);
			if (index != -1) {
				((Offer) activity.offers.get(index)).setTimestamp(System.currentTimeMillis());
			}
			OffersActivity.refreshScore(activity.context);
			break;

		case 2:		
			activity.offers.remove(offer);
			Toast toast = Toast.makeText(activity.context, "签到成功获得" + offer.getRewardAmount() + "", Toast.LENGTH_LONG);
			toast.show();
			OfferStore.removeOffer(activity.context, offer.getSource());
			OffersActivity.refreshScore(activity.context);
			break;
		case 3:
			String errorCode = msg.getData().getString("errorCode");
			String toastContent = msg.getData().getString("toast");
			toast = Toast.makeText(activity.context, toastContent, Toast.LENGTH_LONG);
			toast.show();
			if (errorCode.equals("")) {
				OfferStore.removeOffer(activity.context, offer.getSource());
				activity.offers.remove(offer);
			}
			OffersActivity.refreshScore(activity.context);
			break;
		}

		// 所有已保存的记录都是今天签到的，才算签到完成
		ArrayList offers = OfferStore.loadOffers(activity.context);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		int todayDate = today.get(Calendar.DAY_OF_YEAR);
		boolean allCheckedin = true;
		for (int i = 0; i < offers.size(); i++) {
			Offer offerItem = (Offer) offers.get(i);
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(offerItem.getTimestamp());
			if (time.get(Calendar.DAY_OF_YEAR) != todayDate) {
				allCheckedin = false;
				break;
			}
		}
		if (allCheckedin) {
			Toast toast = Toast.makeText(activity.context, "签到完成，可以下载新的应用", Toast.LENGTH_LONG);
			toast.show();
			OffersActivity.downloadTabButton.performClick();
		}

	}

}
