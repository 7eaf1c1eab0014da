/*
 * Pairs a balance query with a consume step for the lantetix SDK, sharing aderPendingPoints and
 * the "shareader" preference key. The query callback stores a positive balance and asks the SDK to
 * consume points. The spend callback then either seeds the key on first run or submits an
 * AppRecord tagged 13 for the stored amount.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.lantetix.RGListener;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * ader积分回调. </br> 若存在网络积分，则消费网络积分并上报记录; 否则本地积分未初始化时置为0.
 */
final class RgAdListener implements RGListener {
	final ActXiazai activity;

	RgAdListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void RGCloseActionCallback() {

	}

	@Override
	public void RGLoadFailedCallback(int code, String error) {

	}

	@Override
	public void RGLoadSuccessCallback() {

	}

	@Override
	public void RGQueryCallback(boolean statis, long point, String message) {
		int restPoints = this.activity.readPrefs.getInt("shareader", -1);
		Log.i("aderjifen", "ader网络积分:" + point + ",本地积分:" + restPoints);
		if (point > 0) {
			// The long balance is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
			this.activity.aderPendingPoints = (int) point;
			// consumePoints takes no amount, so the recorded figure comes only from
			// aderPendingPoints, set just above.
			com.lantetix.RGSdk.getInstance().consumePoints();
		} else if (restPoints == -1) {
			this.activity.prefsEditor.putInt("shareader", 0);
			this.activity.prefsEditor.commit();
		}
	}

	@Override
	public void RGSpendCallback(boolean state, String error) {
		// A failed spend leaves aderPendingPoints unchanged and records nothing.
		if (state) {
			if (this.activity.readPrefs.getInt("shareader", -1) == -1) {
				this.activity.prefsEditor.putInt("shareader", 0);
				this.activity.prefsEditor.commit();
			} else {
				Log.d(this.activity.extraInfo, "消费ader:" + this.activity.aderPendingPoints);
				AppRecord record = new AppRecord();
				record.setAuthor(this.activity.dateFormat.format(new Date()));
				record.setSize(Integer.valueOf(this.activity.aderPendingPoints));
				record.setRating(Integer.valueOf(13));
				record.setName(this.activity.account.getUsername());
				this.activity.aderPendingPoints = 0;
				this.activity.submitRecord(record);
			}
		}
	}
}
