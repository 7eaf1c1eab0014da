/*
 * Handles the QuMi spend callback, whose int argument is not used.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.valneno.sdkoffer.QuMiNotifier;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * 
 * 去米消费积分监听. </br>
 * 
 *
 */
final class QuMiSpendListener implements QuMiNotifier {
	final ActXiazai activity;

	QuMiSpendListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void getUpdatePoints(int i) {
		// When the local key has never been written, it is seeded to 0 and nothing is recorded, so
		// the first spend on a device never produces a record.
		if (this.activity.readPrefs.getInt(this.activity.qumiPrefKey, -1) == -1) {
			this.activity.prefsEditor.putInt(this.activity.qumiPrefKey, 0);
			this.activity.prefsEditor.commit();
		} 
		else {
			Log.d(this.activity.extraInfo, "消费:" + this.activity.pendingPoints);
			AppRecord record = new AppRecord();
			record.setAuthor(this.activity.dateFormat.format(new Date()));
			record.setSize(Integer.valueOf(this.activity.pendingPoints));
			record.setRating(Integer.valueOf(15));
			record.setName(this.activity.account.getUsername());
			// The pendingPoints amount is cleared before submitting the AppRecord tagged 15, so a
			// duplicate callback records 0.
			this.activity.pendingPoints = 0;
			this.activity.submitRecord(record);
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {

	}
}
