/*
 * Handles the Waps balance query. A positive total is saved in wapsPendingPoints and spent in full
 * through AppConnect, and WapSpendListener reports back. Otherwise the "wanpujifen" key is seeded
 * to 0 only when absent.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

/**
 * 万普积分查询回调. </br> 网络积分大于零时申请消费积分.
 */
final class WapPointsListener implements UpdatePointsNotifier {
	final ActXiazai activity;

	WapPointsListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		int restPoints = this.activity.readPrefs.getInt("wanpujifen", -1);
		Log.i("wanpujifen", "wap,网络积分:" + pointTotal + "本地积分:" + restPoints);
		if (pointTotal > 0) {
			// This is set before spendPoints because the spend callback records this field, not
			// the total it receives.
			this.activity.wapsPendingPoints = pointTotal;
			AppConnect.getInstance(this.activity).spendPoints(
					this.activity.wapsPendingPoints,
					new WapSpendListener(this.activity));
		} else if (restPoints == -1) {
			this.activity.prefsEditor.putInt("wanpujifen", 0);
			this.activity.prefsEditor.commit();
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.i("wanpujifen", "wap查询积分失败," + error);
	}
}
