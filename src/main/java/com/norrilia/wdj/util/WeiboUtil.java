/*
 * Starts Sina Weibo authorization and routes the single sign-on result back to the listener that
 * started it. authorize stores the listener statically before calling SinaWeibo.authorize, and the
 * hosting activity must pass its onActivityResult here. Extras then reach a(Bundle), and any other
 * outcome calls a().
 */
package com.norrilia.wdj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weibo.sdk.android.SinaWeibo;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.d;

/**
 * The app's access to the Sina Weibo sign-in: the current token (weiboApi) and authorize().
 */
public final class WeiboUtil {
	/** The request code of the single sign-on activity. */
	public static final int SSO_REQUEST = 32973;
	public static a_2 weiboApi = new a_2("", 0L);

	private static WeiboUtil instance;
	private static d pendingListener;
	private Context context;

	private WeiboUtil() {
	}

	/**
	 * The held context is replaced on every call, so authorize uses the context from the most
	 * recent getInstance.
	 */
	public static synchronized WeiboUtil getInstance(Context context) {
		if (instance == null) {
			instance = new WeiboUtil();
		}
		instance.context = context;
		return instance;
	}

	public void authorize(d listener) {
		pendingListener = listener;
		SinaWeibo.authorize(context, listener);
	}

	/** The single sign-on's answer: its extras carry the token, as the sign-in dialog's Bundle. */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != SSO_REQUEST || pendingListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			pendingListener.a(data.getExtras());
		} else {
			pendingListener.a();
		}
	}
}
