package com.norrilia.wdj.app;

import android.util.Log;

import com.tencent.weibo.sdk.android.b.e;
import com.tencent.weibo.sdk.android.c.a_2;

/**
 * Logs the response only when answer.c() is true; nothing else is done with it.
 */
final class QQRepostCallback implements a_2 {
	final QQWeiboRepostAct activity;

	QQRepostCallback(final QQWeiboRepostAct activity) {
		this.activity = activity;
	}

	public final void a(final Object result) {
		e answer = (e) result;
		if (answer.c()) {
			Log.i(activity.logTag, answer.toString());
		}
	}
}
