/*
 * Runs the Tencent Weibo sign-in synchronously in onCreate and passes each returned token field to
 * j.a with its key. It then finishes with RESULT_OK without setting any content view.
 * REFRESH_TOKEN is given empty, and AUTHORIZETIME is the current time in whole seconds, which
 * QQWeiboApi.needsAuthorization adds to EXPIRES_IN.
 */
package com.norrilia.wdj.util;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.TencentWeibo;
import com.tencent.weibo.sdk.android.a.b.j;
import com.tencent.weibo.sdk.android.component.sso.c;

/**
 * The Tencent Weibo web sign-in: signs in, stores the credentials as the single sign-on does, and
 * returns RESULT_OK to the caller (request code 100).
 */
public class QQAuthorize extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c token = TencentWeibo.signIn();
		j.a(this, "ACCESS_TOKEN", token.a);
		j.a(this, "EXPIRES_IN", String.valueOf(token.b));
		j.a(this, "OPEN_ID", token.d);
		j.a(this, "REFRESH_TOKEN", "");
		j.a(this, "CLIENT_ID", AppKeys.appKey);
		j.a(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000L));
		setResult(RESULT_OK);
		finish();
	}
}
