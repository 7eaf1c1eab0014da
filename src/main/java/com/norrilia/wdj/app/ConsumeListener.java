/*
 * Handles the offer wall's reply to a points-spending order for an ActXiazai screen. On success it
 * either writes 0 to the stored counter when none exists yet, or builds an AppRecord from the
 * pending points and passes it to the activity's submitRecord.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import cn.domob.offer.wall.api.OrderListener;
import cn.domob.offer.wall.api.OrderResult;

import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

final class ConsumeListener implements OrderListener {
	final ActXiazai activity;

	@Override
	public final void onOrderResult(int point, int consumed, OrderResult result) {
		int duomengPoints = activity.readPrefs.getInt(
				activity.duomengPrefKey, -1);
		Log.i("duomeng", "消费金币：point:" + point + ",consumed:" + consumed);
		switch (result) {
		default:
			break;
		case SUCCEED:
			// -1 is the default passed to getInt above, so this branch runs only when the key has
			// never been written.
			if (duomengPoints == -1) {
				activity.prefsEditor.putInt(activity.duomengPrefKey, 0);
				activity.prefsEditor.commit();
			} else {
				// 消费金币成功
				AppRecord appRecord = new AppRecord();
				// Author holds the current date in the activity's format, and size holds the
				// points spent, read before domobPendingPoints is zeroed below.
				appRecord
						.setAuthor(activity.dateFormat.format(new Date()));
				appRecord.setSize(activity.domobPendingPoints);// 使用积分
				appRecord.setRating(19);
				appRecord.setName(activity.account.getUsername());
				// 重新设置domobPendingPoints值
				activity.domobPendingPoints = 0;
				activity.submitRecord(appRecord);
			}
			break;
		}
	}

	ConsumeListener(ActXiazai activity) {
		this.activity = activity;
	}
}
