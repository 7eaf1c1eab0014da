/*
 * Handles the Miji balance query by storing the network total in the activity's lastAmount. A
 * total above 10 is spent in full, with MijiSpendListener reporting back; otherwise the local key
 * is only seeded to 0 when absent.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.miji.MijiConnect;
import com.miji.MijiNotifier;

/**
 * 米积分查询积分回调监听. </br>
 * 实现了 <code>MijiNotifier</code> 定义的两个方法.
 */
final class MijiPointsListener implements MijiNotifier {
	final ActXiazai activity;

	MijiPointsListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void getUpdatePoints(String point_name, int point_total) {
		int restPoints = this.activity.readPrefs.getInt(this.activity.mijifenPrefKey,
				-1);
		Log.i("mijifen", "米积分,网络积分:" + point_total);
		this.activity.lastAmount = point_total;
		// The threshold is strict: a total of 10 is not spent, and a total of 11 is.
		if (point_total > 10) {
			MijiConnect.getInstance().spendPoints(this.activity.lastAmount,
					new MijiSpendListener(this.activity));
		} else if (restPoints == -1) {
			this.activity.prefsEditor.putInt(this.activity.mijifenPrefKey, 0);
			this.activity.prefsEditor.commit();
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.i("mijifen", "米积分查询积分失败," + error);
	}

}
