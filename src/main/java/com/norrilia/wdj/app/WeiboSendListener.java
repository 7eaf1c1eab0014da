/*
 * Once the post succeeds, claims the reward through a RegisterTask on a new thread, unless
 * WeiboPrefs already marks the follow. Errors show a toast, with a separate message when e.a()
 * returns 400.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.task.RegisterTask;
import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboPrefs;

import java.util.Date;

final class WeiboSendListener implements com.weibo.sdk.android.net.g{
	final WeiboAct activity;
	WeiboSendListener(WeiboAct activity){
		this.activity=activity;
	}
	@Override
	public final void a(String response) {
		Log.i("sendweibo", "成功,msg:" + response);
		// followKey is set by WeiboFollowHandler; when nothing is stored the read gives -1 and the
		// claim goes ahead.
		if (WeiboPrefs.getInstance(activity).getInt(
				activity.followKey, -1) > 0) {
			ToastUtil.show(activity,
					"您已关注过官方微博,不能重复获得金币哦。");
			activity.finish();
		} else {
			// The record carries the claim: the current timestamp as author and the username as
			// name.
			AppRecord app = new AppRecord();
			app.setAuthor(activity.dateTimeFormat.format(new Date()));
			app.setSize(20);
			app.setRating(500);
			app.setName(activity.userInfo.getUsername());

			new Thread(new RegisterTask(activity, app,
					activity.handler)).start();
		}
	}

	@Override
	public final void a(com.weibo.sdk.android.i e) {
		Log.e("sendweibo", "weibo错误,错误码:" + e.a() + ",msg:" + e.getMessage());
		
		if(e.a()==400){
			ToastUtil.showError(activity, "相同内容短时间内不能重复发送");
		}else{
			ToastUtil.showError(activity, "发送微博失败");
		}
	}
	
}
