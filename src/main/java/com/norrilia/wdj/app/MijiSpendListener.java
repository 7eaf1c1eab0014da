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
		if (this.activity.readPrefs.getInt(this.activity.userTag, -1) == -1) {
			this.activity.prefsEditor.putInt(this.activity.userTag, 0);
			this.activity.prefsEditor.commit();
		} else {
			AppRecord localAppRecord = new AppRecord();
			localAppRecord.setAuthor(this.activity.dateFormat
					.format(new Date()));
			localAppRecord.setSize(Integer.valueOf(this.activity.lastAmount));
			localAppRecord.setRating(Integer.valueOf(20));
			localAppRecord.setName(this.activity.account.getUsername());
			this.activity.lastAmount = 0;
			this.activity.submitRecord(localAppRecord);
		}
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.i("mijifen", "米积分消费失败：" + error);
	}

}
