/*
 * Handles spend results for the solretix offer SDK. The int callback either seeds the
 * "yinggaobendi" key to 0 on first run, or submits solretixPoints as an AppRecord tagged 10 and
 * clears it. The String callback only logs.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.solretix.android.offers.parameter.ParameterListener;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * 赢告积分消费回调。
 * 
 */
final class SolreTixSpendListener implements ParameterListener {
	final ActXiazai activity;

	SolreTixSpendListener(ActXiazai activity) {
		this.activity = activity;
	}
	@Override
	public void setValue(int resultParam) {
		Log.i("yinggao_jifen", "赢告积分消费成功:"+resultParam);
		// resultParam is only logged. The recorded amount is solretixPoints, so that field has to
		// hold the spent amount when this runs.
		if (this.activity.readPrefs.getInt("yinggaobendi", -1) == -1) {
			this.activity.prefsEditor.putInt("yinggaobendi", 0);
			this.activity.prefsEditor.commit();
		} else {
			AppRecord appRecord = new AppRecord();
			appRecord.setAuthor(this.activity.dateFormat.format(new Date()));// 记录时间
			appRecord.setSize(Integer.valueOf(this.activity.solretixPoints));// 获得的积分
			appRecord.setRating(Integer.valueOf(10));// 积分入口标识
			appRecord.setName(this.activity.account.getUsername());// 手机上用户对应的唯一标识
			this.activity.solretixPoints = 0;
			this.activity.submitRecord(appRecord);// 提交记录
		}
	}
	@Override
	public void setValue(String str) {
		Log.i("yinggao_jifen", "赢告积分消费失败:"+str);
	}

}
