/*
 * Records points the SDK reports as earned: logs the notification, then submits an AppRecord with
 * the timestamp, amount, fixed rating and username.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.pgswap.ads.listener.AdsAmountGetListener;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

final class TianmaAmountGetListener implements
		AdsAmountGetListener {

	@Override
	public final void onAmountGet(String currencyName, float receiveAmount,
			float totalAmount, String serverOrderId) {
		Log.e("tianma", "获得积分通知,currencyName:" + currencyName
				+ ",receiveAmount:" + receiveAmount + ",totalAmount:"
				+ totalAmount + ",serverOrderID:" + serverOrderId);

		AppRecord appRecord = new AppRecord();
		appRecord.setAuthor(this.activity.dateFormat.format(new Date()));
		// The float is truncated toward zero, so 12.9 points is recorded as 12; totalAmount and
		// the order id are only logged.
		appRecord.setSize(Integer.valueOf((int) receiveAmount));
		appRecord.setRating(Integer.valueOf(18));
		appRecord.setName(this.activity.account.getUsername());
		this.activity.submitRecord(appRecord);

	}

	TianmaAmountGetListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
