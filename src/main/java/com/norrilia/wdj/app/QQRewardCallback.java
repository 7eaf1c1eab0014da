/*
 * When the reply passes answer.c(), checks the fan count that QQFansCallback stored. With at least
 * 30 fans, it builds an AppRecord and runs RegisterTask on a new thread, which reports back
 * through activity.handler.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.tencent.weibo.sdk.android.b.e;
import com.tencent.weibo.sdk.android.c.a_2;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.task.RegisterTask;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

import java.util.Date;

final class QQRewardCallback implements a_2 {
	final QQWeiboRepostAct activity;

	QQRewardCallback(final QQWeiboRepostAct activity) {
		this.activity = activity;
	}

	public final void a(Object result) {
		e answer = (e) result;
		if (answer.c()) {

			int fans = WeiboPrefs.getInstance(activity).getInt(WeiboPrefs.qqFansKey, 0);
			Log.i(activity.logTag, "fans:" + fans);
			// A missing count reads as 0, so a user whose count was never stored is refused; 29 is
			// refused and 30 passes.
			if (fans < 30) {
				ToastUtil.showWarning(activity, "粉丝不够30人,不能获得奖励哦");
				return;
			}

			AppRecord app = new AppRecord();
			app.setAuthor(activity.dateTimeFormat.format(new Date()));
			app.setSize(50);
			app.setRating(511);
			app.setName(activity.currentUser.getUsername());
			Thread t = new Thread(
					new RegisterTask(activity, app, activity.handler));
			t.start();
		}
	}
}
