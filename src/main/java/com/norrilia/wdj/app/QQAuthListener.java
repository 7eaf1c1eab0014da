/*
 * Implements b for QQWeiboListAct. a() and b() both open QQAuthorize for a result with request
 * code 100, while a(c) saves the token's fields and then loads the list.
 */
package com.norrilia.wdj.app;

import android.content.Context;
import android.content.Intent;

import com.tencent.weibo.sdk.android.a.b.j;
import com.tencent.weibo.sdk.android.component.sso.b;
import com.tencent.weibo.sdk.android.component.sso.c;
import com.norrilia.wdj.util.QQAuthorize;

final class QQAuthListener implements b {
	final QQWeiboListAct activity;
	private final Context context;

	QQAuthListener(QQWeiboListAct activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public final void a() {
		Intent i = new Intent(activity, QQAuthorize.class);
		activity.startActivityForResult(i, 100);
	}

	public final void a(c token) {
		// REFRESH_TOKEN is written empty and CLIENT_ID is taken from the APP_KEY property.
		// fetchWeiboList runs only after every key has been written.
		j.a(context, "ACCESS_TOKEN", token.a);
		j.a(context, "EXPIRES_IN", String.valueOf(token.b));
		j.a(context, "OPEN_ID", token.d);
		j.a(context, "REFRESH_TOKEN", "");
		j.a(context, "CLIENT_ID", j.a()
				.getProperty("APP_KEY"));
		// Stored in whole seconds, as currentTimeMillis divided by 1000.
		j.a(context, "AUTHORIZETIME",
				String.valueOf(System.currentTimeMillis() / 1000L));
		activity.fetchWeiboList();
	}

	public final void b() {
		Intent i = new Intent(activity, QQAuthorize.class);
		activity.startActivityForResult(i, 100);
	}
}
