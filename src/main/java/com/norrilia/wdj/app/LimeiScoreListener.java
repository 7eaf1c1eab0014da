/*
 * Moves points from an ad SDK into the app's own records. A query with a positive balance stores
 * it as pending and asks the SDK to deduct that whole amount, passing a new listener, so the
 * change arrives back in onReceiveScore as action 2. That case then submits a record for the
 * pending amount. A preference value of -1 marks the first run; it is set to 0 instead.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

final class LimeiScoreListener implements AdUtilityListener {
	@Override
	public final void onReceiveScore(int action, int amount) {
		// Read once up front for case 1; case 2 reads it again.
		int flag = this.activity.readPrefs.getInt(this.activity.limeiPrefKey,
				-1);

		switch (action) {
		// score query
		case 1:
			Log.i(this.activity.extraInfo, "limei:查询:" + amount);
			if (amount > 0) {
				// E.g. a query of 30 stores 30 here and requests a deduction of 30; the change
				// callback later records size 30.
				this.activity.limeiPendingPoints = amount;

				AdUtility.reducScore(LiMeiwallAct.publisherId, this.activity,
						new LimeiScoreListener(this.activity), amount, null);
			} else if (flag == -1) {
				this.activity.prefsEditor.putInt(
						this.activity.limeiPrefKey, 0);
				this.activity.prefsEditor.commit();
			}
			break;
		// score change
		case 2:
			Log.i(this.activity.extraInfo, "limei:修改:" + amount);
			// On first run the change is not recorded, only the preference set to 0.
			if (this.activity.readPrefs.getInt(this.activity.limeiPrefKey, -1) == -1) {
				this.activity.prefsEditor.putInt(
						this.activity.limeiPrefKey, 0);
				this.activity.prefsEditor.commit();
			} else {
				Log.d(this.activity.extraInfo, "消费:" + this.activity.limeiPendingPoints);
				AppRecord appRecord = new AppRecord();
				appRecord.setAuthor(this.activity.dateFormat
						.format(new Date()));
				appRecord.setSize(Integer.valueOf(this.activity.limeiPendingPoints));
				// Fixed rating value used for records from this source.
				appRecord.setRating(Integer.valueOf(16));
				appRecord.setName(this.activity.account.getUsername());
				// Cleared before submitting, so a repeated change callback records 0 rather than
				// the same points twice.
				this.activity.limeiPendingPoints = 0;
				this.activity.submitRecord(appRecord);
			}
			break;
		}
	}

	@Override
	public final void onReceiveScoreFailed(int action, int amount) {
	}

	LimeiScoreListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
