/*
 * Reports whether the ad-check page defined AD_Notify, and only a missing one raises
 * FAILED_WEBVIEW_JS against the current front content view.
 */
package com.lantetix.webview;

import android.webkit.JavascriptInterface;

import com.lantetix.utils.WebViewEvent;

/** window.adCheckJs of the page that runs the ad script: told whether the script came up. */
final class AdCheckBridge {

    private WebViewContainer host;

    AdCheckBridge(WebViewContainer host) {
        this.host = host;
    }

    /** Without the script's AD_Notify the page can't load: the wall shows its error. */
    @JavascriptInterface
    public void checkJs(boolean loaded) {
        if (!loaded) {
            // JavaScript interface calls arrive on a background thread, so the dispatch is posted
            // to the view's thread.
            host.post(new Runnable() {
                public void run() {
                    host.dispatchEvent(null, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
                }
            });
        }
    }
}
