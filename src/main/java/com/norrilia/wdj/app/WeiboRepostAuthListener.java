/*
 * Takes the sign-in bundle and builds the shared WeiboUtil.weiboApi from access_token and
 * expires_in. It saves the token, uid, expiry and remind_in in WeiboPrefs. When weiboApi.a()
 * returns true, it also stores the api with WeiboTokenStore and calls the activity's sendRepost.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.util.Log;

import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;

/**
 * Receives the Sina Weibo sign-in for WeiboRepostAct: stores the token, then sends the repost.
 */
final class WeiboRepostAuthListener implements com.weibo.sdk.android.d {
	final WeiboRepostAct activity;

	WeiboRepostAuthListener(WeiboRepostAct activity) {
		this.activity = activity;
	}

	@Override
	public final void a(Bundle values) {
		String accessToken = values.getString("access_token");
		WeiboUtil.weiboApi = new com.weibo.sdk.android.a_2(accessToken, values.getString("expires_in"));
		WeiboPrefs.getInstance(activity).putString("SINA_ACCESS_TOKEN", accessToken);
		WeiboPrefs.getInstance(activity).putString("SINA_UID", values.getString("uid"));
		WeiboPrefs.getInstance(activity).putLong("SINA_EXPIRES_TIME", WeiboUtil.weiboApi.d());
		WeiboPrefs.getInstance(activity).putString("SINA_REMIND_IN", values.getString("remind_in"));
		// When a() is false, the prefs are still written but no repost is sent.
		if (WeiboUtil.weiboApi.a()) {
			WeiboTokenStore.save(activity, WeiboUtil.weiboApi);
			activity.sendRepost();
		}
	}

	@Override
	public final void a() {
		Log.i(activity.tag, "===================AuthDialogListener=Auth cancel==========");
	}

	/**
	 * The other two callbacks are empty, so those outcomes end silently.
	 */
	@Override
	public final void a(com.weibo.sdk.android.i e) {
	}

	@Override
	public final void a(com.weibo.sdk.android.h e) {
	}
}
