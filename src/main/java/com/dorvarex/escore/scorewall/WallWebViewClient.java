package com.dorvarex.escore.scorewall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WallWebViewClient extends WebViewClient {
    final FeedbackDialog owner;

    private WallWebViewClient(FeedbackDialog owner1) {
        super();
        owner = owner1;
    }

    /**
     * The byte argument is ignored. It only gives a non-private constructor beside the private
     * one.
     */
    WallWebViewClient(FeedbackDialog owner1, byte wallWebViewClient) {
        this(owner1);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        webview.loadUrl(s);
        return true;
    }
}
