/*
 * Once a repost succeeds, asks for the reward by running a RegisterTask on a new thread. The task
 * gets an AppRecord naming the user and the current time, and replies to activity.handler.
 * Failures show an error toast chosen by the value of e.a().
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.task.RegisterTask;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

import java.util.Date;

final class WeiboRepostSendListener implements com.weibo.sdk.android.net.g {
	final WeiboRepostAct activity;
	WeiboRepostSendListener(WeiboRepostAct activity){
		this.activity=activity;
	}
	@Override
	public final void a(String response) {
		Log.i("sendweibo", "发送微博成功,msg:" + response);
		int fans;
		fans = WeiboPrefs.getInstance(activity).getInt(
				WeiboPrefs.sinaFansKey, -1);

		Log.i("sendweibo", "验证fans:" + fans);

		// -1 means no fan count was stored and is let through like 30 or more; a count of 29 is
		// refused with a toast.
		if (fans >= 30 || fans == -1) {
			AppRecord app = new AppRecord();
			app.setAuthor(activity.dateTimeFormat.format(new Date()));
			app.setSize(50);
			app.setRating(501);
			app.setName(activity.userInfo.getUsername());

			new Thread(new RegisterTask(activity, app,
					activity.handler)).start();
		} else {
			ToastUtil.showError(activity, "粉丝不够30人,不能获得奖励哦");
		}
	}

	@Override
	public final void a(com.weibo.sdk.android.i e) {
		Log.e("sendweibo", "weibo错误,错误码:" + e.a() + ",msg:" + e.getMessage());

		if (e.a() == 400) {
			ToastUtil.showError(activity, "相同内容短时间内不能重复发送");
		} else {
			ToastUtil.showError(activity, "转发微博失败");
		}
	}
}
