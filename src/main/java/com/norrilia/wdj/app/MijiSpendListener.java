/*
 * Reports a completed Miji spend that MijiPointsListener started.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.miji.MijiSpendPointsNotifier;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * 米积分消费积分回调监听. </br>
 * 实现了<code>MijiSpendPointsNotifier</code>的两个方法.
 */
final class MijiSpendListener implements  MijiSpendPointsNotifier {
	final ActXiazai activity;

	MijiSpendListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void getSpendPointsResponse(String point_name, int point_total) {
		Log.i("mijifen", "米积分消费成功:currencyName" + point_name + ",pointTotal:"
				+ point_total);
		// If the local key is missing, it is only seeded to 0 and no record is sent. Otherwise an
		// AppRecord is built from today's date, lastAmount, source tag 20 and the username.
		if (this.activity.readPrefs.getInt(this.activity.mijifenPrefKey, -1) == -1) {
			this.activity.prefsEditor.putInt(this.activity.mijifenPrefKey, 0);
			this.activity.prefsEditor.commit();
		} else {
			AppRecord record = new AppRecord();
			record.setAuthor(this.activity.dateFormat
					.format(new Date()));
			record.setSize(Integer.valueOf(this.activity.lastAmount));
			record.setRating(Integer.valueOf(20));
			record.setName(this.activity.account.getUsername());
			// lastAmount is cleared before submitting, so a repeated callback without a new query
			// records 0 instead of the same amount again.
			this.activity.lastAmount = 0;
			this.activity.submitRecord(record);
		}
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.i("mijifen", "米积分消费失败：" + error);
	}

}
