/*
 * Wraps Tencent Weibo calls for one signed-in account a_2 by passing account.token to each
 * TencentWeibo method. The request runs on the calling thread, and its result is then posted to
 * the main looper, so callback.a always runs on the main thread. needsAuthorization reads back the
 * two values QQAuthorize stores.
 */
package com.norrilia.wdj.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.TencentWeibo;
import com.tencent.weibo.sdk.android.a.b.j;
import com.tencent.weibo.sdk.android.b.a_2;
import com.tencent.weibo.sdk.android.b.e;

/**
 * The Tencent Weibo calls the app makes with the signed-in account. Each answers its callback on
 * the main thread with the service's answer (format "json").
 */
public class QQWeiboApi {
	private final a_2 account;

	public QQWeiboApi(a_2 account) {
		this.account = account;
	}

	/**
	 * A new main-looper Handler is made per call, and the callback is queued rather than run
	 * inline, even when this is called from the main thread.
	 */
	private static void answer(final com.tencent.weibo.sdk.android.c.a_2 callback, final e result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.a(result);
			}
		});
	}

	public void getUserTimeline(Context context, String format, String name,
			com.tencent.weibo.sdk.android.c.a_2 callback) {
		answer(callback, TencentWeibo.timeline(account.token, name));
	}

	public void getUserInfo(Context context, String format, com.tencent.weibo.sdk.android.c.a_2 callback) {
		answer(callback, TencentWeibo.userInfo(account.token));
	}

	public void addReply(Context context, String format, String text, long id,
			com.tencent.weibo.sdk.android.c.a_2 callback) {
		answer(callback, TencentWeibo.reply(account.token, text, id));
	}

	public void addSpecialFriend(Context context, String format, String name,
			com.tencent.weibo.sdk.android.c.a_2 callback) {
		answer(callback, TencentWeibo.listen(account.token, name));
	}

	/** True when the stored sign-in has run out (authorize time + expires_in in seconds). */
	public boolean needsAuthorization(Context context) {
		try {
			// With AUTHORIZETIME 1000 and EXPIRES_IN 7200 the sign-in lasts until second 8200, and
			// at exactly 8200 it already counts as expired because of >=. A missing or non-numeric
			// value throws NumberFormatException, which also means sign-in is needed.
			long at = Long.parseLong(j.a(context, "AUTHORIZETIME"));
			long expires = Long.parseLong(j.a(context, "EXPIRES_IN"));
			return System.currentTimeMillis() / 1000L >= at + expires;
		} catch (NumberFormatException ex) {
			return true;
		}
	}
}
