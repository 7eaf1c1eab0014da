/*
 * Handles WeiboRepostAct's send button. If the call on WeiboUtil.weiboApi returns true, the repost
 * is sent at once. Otherwise a login prompt is shown and authorization starts with a
 * WeiboRepostAuthListener bound to the same activity.
 */
package com.norrilia.wdj.app;

import android.view.View;

import com.norrilia.wdj.util.ToastUtil;
import com.norrilia.wdj.util.WeiboUtil;

final class WeiboRepostClickListener implements View.OnClickListener {
	final WeiboRepostAct activity;
	
	WeiboRepostClickListener(WeiboRepostAct activity) {
		this.activity = activity;
	}
	

	public final void onClick(View view) {
		// Only the send button's id is handled; clicks from other views do nothing.
		switch (view.getId()) {
		case R.id.activity_weibo_repost_sendButton:
			if (WeiboUtil.weiboApi.a()) {
				activity.sendRepost();
			} else {
				ToastUtil.show(activity, "您没有登录微博账号,请登录");
				WeiboUtil.getInstance(activity).authorize(new WeiboRepostAuthListener(this.activity));
			}

			break;
		}
	}
}
