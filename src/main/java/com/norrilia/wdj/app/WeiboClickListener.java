/*
 * Sends taps on the share and follow buttons down one path. When WeiboUtil.weiboApi.a() returns
 * false, a log-in toast is shown and authorization starts with a WeiboShareAuthListener; otherwise
 * shareWeibo runs at once.
 */
package com.norrilia.wdj.app;

import android.view.View;

import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboUtil;

final class WeiboClickListener implements View.OnClickListener {
	final WeiboAct activity;

	WeiboClickListener(WeiboAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Views with any other id are ignored.
		switch (v.getId()) {
		/** 发送微博 **/
		case R.id.activity_weibo_shareButton:
		/** 关注: shareWeibo follows the account before it posts **/
		case R.id.activity_weibo_followButton:
			/* 判断是否登录过授权 */
			if (!WeiboUtil.weiboApi.a()) {
				ToastUtil.show(activity, "您没有登录微博账号,请登录");
				WeiboUtil.getInstance(activity).authorize(
						new WeiboShareAuthListener(activity));
			} else {
				activity.shareWeibo();
			}
			break;
		}
	}
}
