/*
 * Turns each positive earnings callback into an AppRecord tagged 14 and submits it at once, with
 * no separate spend step.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.valvibex.xiaomai.ol;
import com.norrilia.wdj.model.AppRecord;

import java.util.Date;

/**
 * 
 * 小麦积分监听.</br>
 * 
 *
 */
final class OlJifenListener implements ol {
	final ActXiazai activity;

	OlJifenListener(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveJifen(String str, int value, double rate) {
		Log.d(this.activity.extraInfo, "小麦:" + str + ":" + value + ":" + rate);
		// Zero or negative values are only logged.
		if (value > 0) {
			AppRecord appRecord = new AppRecord();
			appRecord.setAuthor(this.activity.dateFormat.format(new Date()));// 记录时间.
			// The amount is value times rate, truncated toward zero; for example, 7 at rate 1.5
			// gives 10.
			appRecord.setSize(Integer.valueOf((int) (value * rate)));
			appRecord.setRating(Integer.valueOf(14));// 小麦标识
			appRecord.setName(this.activity.account.getUsername());// 手机上用户对应的唯一标识
			this.activity.submitRecord(appRecord);// 提交记录
		}
	}

}
