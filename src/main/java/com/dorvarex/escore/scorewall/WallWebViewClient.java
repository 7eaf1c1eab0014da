/*
 * Keeps every link inside the same WebView: each requested URL is loaded into it, and returning
 * true marks the navigation as handled.
 */
package com.dorvarex.escore.scorewall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WallWebViewClient extends WebViewClient {
    final FeedbackDialog owner;

    WallWebViewClient(FeedbackDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        webview.loadUrl(url);
        return true;
    }
}
