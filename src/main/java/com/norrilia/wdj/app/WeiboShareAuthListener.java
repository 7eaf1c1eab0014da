/*
 * Does for WeiboAct what the repost listener does for reposts. On sign-in it logs every key in the
 * bundle, rebuilds WeiboUtil.weiboApi and writes the token fields to WeiboPrefs. If weiboApi.a()
 * returns true, it then saves the token and calls shareWeibo.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.util.Log;

import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;

/**
 * Created by WeiboAct with itself; it reads that activity's tag for logging and calls back its
 * shareWeibo.
 */
final class WeiboShareAuthListener implements com.weibo.sdk.android.d {
	final WeiboAct activity;
	WeiboShareAuthListener(WeiboAct activity){
		this.activity=activity;
	}
	@Override
	public final void a(Bundle values) {
		Log.i(activity.tag, "===================AuthDialogListener=onComplete==========");

		for (String key : values.keySet()) {
			Log.i(activity.tag, "values:key = " + key);
		}

		String accessToken = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		String uid = values.getString("uid");
		String userName = values.getString("userName");
		String remindIn = values.getString("remind_in");

		// Replaces the shared static weiboApi, so later clicks see the new token.
		WeiboUtil.weiboApi = new com.weibo.sdk.android.a_2(accessToken, expiresIn);
		WeiboPrefs.getInstance(activity).putString("SINA_ACCESS_TOKEN", accessToken);
		WeiboPrefs.getInstance(activity).putString("SINA_UID", uid);
		// The expiry is read back from weiboApi.d() rather than stored as the raw expires_in
		// string.
		WeiboPrefs.getInstance(activity).putLong("SINA_EXPIRES_TIME", WeiboUtil.weiboApi.d());
		WeiboPrefs.getInstance(activity).putString("SINA_REMIND_IN",remindIn);

		// Sharing happens only in this branch; if a() is false, the prefs hold the new values but
		// shareWeibo is not called.
		if (WeiboUtil.weiboApi.a()) {
			WeiboTokenStore.save(activity, WeiboUtil.weiboApi);
			activity.shareWeibo();
		}
	}

	@Override
	public final void a() {
		Log.i(activity.tag, "===================AuthDialogListener=Auth cancel==========");
	}

	/**
	 * The two remaining callbacks do nothing.
	 */
	@Override
	public final void a(com.weibo.sdk.android.i e) {
	}

	@Override
	public final void a(com.weibo.sdk.android.h e) {
	}
}
