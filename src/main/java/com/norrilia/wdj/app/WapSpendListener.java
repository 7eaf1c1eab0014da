/*
 * Receives the Waps spend result and records the amount that WapPointsListener left in
 * wapsPendingPoints, tagged 8.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import cn.waps.UpdatePointsNotifier;

import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * 万普消费积分回调. 本地积分未初始化时置为0, 否则向服务器记录一次积分变化.
 */
final class WapSpendListener implements UpdatePointsNotifier {
	final ActXiazai activity;

	WapSpendListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// The pointTotal passed in is only logged; the recorded size is always wapsPendingPoints.
		int restPoints = this.activity.readPrefs.getInt("wanpujifen", -1);
		Log.i("wanpu", "wap消费积分,currencyName:" + currencyName + ",pointTotal:"
				+ pointTotal);
		// On first run the key is absent and reads as -1, so it is only seeded and that first
		// spend is never recorded.
		if (restPoints == -1) {
			this.activity.prefsEditor.putInt("wanpujifen", 0);
			this.activity.prefsEditor.commit();
		} else {
			AppRecord record = new AppRecord();
			record.setAuthor(this.activity.dateFormat.format(new Date()));
			record.setSize(Integer.valueOf(this.activity.wapsPendingPoints));
			record.setRating(Integer.valueOf(8));
			record.setName(this.activity.account.getUsername());
			// The field is cleared before submitting, so a repeated callback records 0.
			this.activity.wapsPendingPoints = 0;
			this.activity.submitRecord(record);
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.i("wanpujifen", "wap消费积分积分失败:" + error);
	}
}
