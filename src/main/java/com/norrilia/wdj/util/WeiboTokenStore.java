/*
 * Saves and restores the Sina Weibo token in its own "sina_weibo_token" preferences file as a
 * token string plus an expiresTime long. save commits synchronously. readToken rebuilds an a_2
 * from the pair, with an expiry of 0 when nothing was saved.
 */
package com.norrilia.wdj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.a_2;

/**
 * Keeps the Sina Weibo token between runs. readToken never returns null: with nothing stored the
 * token is empty, and its session check fails.
 */
public final class WeiboTokenStore {
	private static final String PREFS = "sina_weibo_token";

	private WeiboTokenStore() {
	}

	public static a_2 readToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return new a_2(prefs.getString("token", ""), prefs.getLong("expiresTime", 0L));
	}

	public static void save(Context context, a_2 token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken())
				.putLong("expiresTime", token.d()).commit();
	}
}
