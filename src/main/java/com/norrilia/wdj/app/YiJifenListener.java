/*
 * Handles both steps of the escore SDK. A type 1 update reports the balance and starts a full
 * spend through AdScoreHelper with the activity's scoreWall, keeping the amount in pendingAmount.
 * A type 2 update confirms that spend and submits the amount as an AppRecord tagged 21. Other
 * types and reset do nothing.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.dorvarex.escore.sdk.widget.WidgetCallback;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * 易积分积分变化监听类.</br>
 * 
 * 
 */
final class YiJifenListener implements WidgetCallback {

	final ActXiazai activity;

	YiJifenListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void reset() {

	}

	/*
	 * type为1时，网络积分大于零则申请消费；type为2时，消费完成后提交记录.
	 */
	@Override
	public void update(int type, int scoreTotal, int changeScore) {
		int local_score = this.activity.readPrefs.getInt(this.activity.yijifenPrefKey,
				-1);
		Log.e("yijifen", "易积分,本地积分:" + local_score + ",网络积分:" + scoreTotal
				+ ",changeScore:" + changeScore + ",type:" + type);
		switch (type) {
		case 1:
			if (scoreTotal > 0) {
				// 网络积分大于零时申请消费积分
				this.activity.pendingAmount = scoreTotal;
				com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(this.activity).spendScore(
						this.activity, this.activity.scoreWall,
						this.activity.pendingAmount);
			} else if (local_score == -1) {
				// The key is seeded with scoreTotal rather than 0, and on this path that value is
				// zero or negative.
				this.activity.prefsEditor.putInt(this.activity.yijifenPrefKey, scoreTotal);
				this.activity.prefsEditor.commit();
			}
			break;
		case 2:// 消费
			// On first run the type 2 update only seeds the key with scoreTotal and records
			// nothing.
			if (local_score == -1) {
				this.activity.prefsEditor.putInt(this.activity.yijifenPrefKey, scoreTotal);
				this.activity.prefsEditor.commit();
			} else {
				AppRecord record = new AppRecord();
				record.setAuthor(this.activity.dateFormat.format(new Date()));
				record.setSize(Integer.valueOf(this.activity.pendingAmount));
				record.setRating(Integer.valueOf(21));
				record.setName(this.activity.account.getUsername());
				// pendingAmount is cleared before submitting, so a duplicate type 2 callback
				// records 0.
				this.activity.pendingAmount = 0;
				this.activity.submitRecord(record);
			}
			break;
		default:
			break;
		}
	}

}
