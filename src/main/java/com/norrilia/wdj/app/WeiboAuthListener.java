/*
 * Implements d for ListWeiBoAct. a(Bundle) turns the returned values into a shared a_2 in
 * WeiboUtil.weiboApi and writes the token, uid, expiry and remind_in into WeiboPrefs. When
 * weiboApi.a() holds, it saves the api with WeiboTokenStore and starts two requests: the timeline
 * of the uid in R.string.sina_weibo_uid and the user record of the stored uid. The other three
 * methods only log.
 */
package com.norrilia.wdj.app;

import android.os.Bundle;
import android.util.Log;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.d;
import com.weibo.sdk.android.h;
import com.weibo.sdk.android.i;
import com.norrilia.wdj.util.WeiboPrefs;
import com.norrilia.wdj.util.WeiboStatusApi;
import com.norrilia.wdj.util.WeiboTokenStore;
import com.norrilia.wdj.util.WeiboUtil;

final class WeiboAuthListener implements d {
    final ListWeiBoAct activity;
    
    
    
    WeiboAuthListener(ListWeiBoAct activity){
    	this.activity = activity;
    }
    
	@Override
	public void a() {
		Log.i(activity.logTag, "===================AuthDialogListener=Auth cancel==========");
	}

	@Override
	public void a(Bundle values) {
		Log.i(activity.logTag, "===================AuthDialogListener=onComplete==========");
		// Only the keys are logged, not their values.
		for (String key : values.keySet()) {
			Log.i(activity.logTag, "values:" + "key = " + key);
		}
		String token = values.getString("access_token");
		String expire = values.getString("expires_in");
		String uid = values.getString("uid");
		values.getString("userName");
		String remindIn = values.getString("remind_in");
		WeiboUtil.weiboApi = new a_2(token, expire);
		
		// These writes happen whether or not weiboApi.a() holds. SINA_UID must be stored before
		// the getUser call below reads it back.
		WeiboPrefs.getInstance(activity).putString("SINA_ACCESS_TOKEN", token);
		WeiboPrefs.getInstance(activity).putString("SINA_UID", uid);
		WeiboPrefs.getInstance(activity).putLong("SINA_EXPIRES_TIME", WeiboUtil.weiboApi.d());
		WeiboPrefs.getInstance(activity).putString("SINA_REMIND_IN", remindIn);
        if (WeiboUtil.weiboApi.a()) {
        	WeiboTokenStore.save(activity, WeiboUtil.weiboApi);
        	activity.weiboClient = new WeiboStatusApi(WeiboUtil.weiboApi);
			// Each request reports to its own listener, which is built on activity.
			activity.weiboClient.getUserTimeline(activity.getString(R.string.sina_weibo_uid), 15, new WeiboStatusListener(activity));
			activity.weiboClient.getUser(WeiboPrefs.getInstance(activity).getString("SINA_UID", ""), new WeiboFansListener(activity));
		}
	}

	@Override
	public void a(h e) {
		Log.e(activity.logTag, "===================AuthDialogListener=onError=WeiboDialogError = " + e.getMessage());
	}

	@Override
	public void a(i e) {
		Log.e(activity.logTag, "===================AuthDialogListener=onWeiboException=WeiboException = " + e.getMessage());
	}
}
