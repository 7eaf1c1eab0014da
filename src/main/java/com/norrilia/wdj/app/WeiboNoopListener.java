/*
 * Takes both callbacks of the listener interface and ignores each, so the outcome of a request
 * gets no reaction.
 */
package com.norrilia.wdj.app;

final class WeiboNoopListener implements com.weibo.sdk.android.net.g {
	final WeiboRepostAct activity;
	WeiboNoopListener(WeiboRepostAct activity){
		this.activity=activity;
	}

	@Override
	public final void a(com.weibo.sdk.android.i e) {
		
	}

	@Override
	public final void a(String response) {
		
	}
}
