/*
 * Error callback logs the value of e.a() and the exception message, with the same text the follow
 * error listener uses; the String callback does nothing.
 */
package com.norrilia.wdj.app;

import android.util.Log;

final class WeiboRepostErrorListener implements com.weibo.sdk.android.net.g {
	final WeiboRepostAct activity;
	WeiboRepostErrorListener(WeiboRepostAct activity){
		this.activity=activity;
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		Log.e("sendweibo", "关注weibo错误,错误码:" + e.a() + ",msg:"
				+ e.getMessage());
	}

	@Override
	public void a(String response) {
	}
}
