package com.lantetix.webview;

import android.content.Context;
import android.webkit.WebView;

/** A web view of the wall's page; its JavaScript reaches the SDK through amsg:// requests. */
public final class BridgeWebView extends WebView {
	public BridgeWebView(Context context) {
		super(context);
	}
}
