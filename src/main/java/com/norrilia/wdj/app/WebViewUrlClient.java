/*
 * Takes over every link the WebView would follow.
 */
package com.norrilia.wdj.app;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient {
	final WebViewAct activity;

	WebViewUrlClient(WebViewAct activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("shouldOverrideUrlLoading", "shouldOverrideUrlLoading:"
				+ activity.webView.getUrl());
		// Returning true stops the WebView's own load, so the URL is opened only when resumeLoad
		// is set; webViewLoadPage runs either way.
		if (activity.resumeLoad) {
			view.loadUrl(url);
		}
		
		activity.webViewLoadPage();
		return true;
	}
}
