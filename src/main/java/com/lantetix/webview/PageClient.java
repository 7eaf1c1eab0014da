/*
 * Follows page loads in the container's web views and turns them into container events. Id 100
 * marks a content view and id 200 the ad-check view. pageLoaded and redirecting live on the
 * container and are shared by every PageClient.
 */
package com.lantetix.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantetix.image.Logger;
import com.lantetix.utils.WebViewEvent;

final class PageClient extends WebViewClient {
    private WebViewContainer host;

    PageClient(WebViewContainer webViewContainer) {
        host = webViewContainer;
    }

    public final void onPageFinished(WebView webView, String url)
    {
        Logger.log("onPageFinished" + Integer.toString(webView.getId()) + ":" + url);
        host.dismissLoading();
        // This runs on every content-view finish, including a finish that belongs to a redirect.
        if (webView.getId() == 100 && host.pageListener != null)
            host.pageListener.onRecycle();
        // The answer comes back through AdCheckBridge.checkJs on the same view.
        if (webView.getId() == 200)
            webView.loadUrl("javascript:window.adCheckJs.checkJs(!!window['AD_Notify']);");
        Logger.log("onPageFinished in");
        // A finish that follows a redirect keeps pageLoaded false, and the else branch clears
        // redirecting so that only the next finish is judged.
        if (!host.redirecting)
            host.pageLoaded = true;
        if(host.pageLoaded && !host.redirecting)
        {
            Logger.log(Integer.toString(webView.getId()));
            Logger.log("onPageFinished");
            Uri uri = Uri.parse(url);
            // The else binds to the inner if: a content URL with no host, such as about:blank,
            // counts as failed, and otherwise only the errorView reference is cleared.
            if(webView.getId() == 100)
                if(uri.getHost() == null)
                    host.dispatchEvent(url, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
                else
                    host.errorView = null;
        } else
        {
            host.redirecting = false;
        }
    }

    public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
        host.pageLoaded = false;
    }

    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        Logger.log(Integer.toString(webview.getId()));
        Logger.log((new StringBuilder("failed: ")).append(failingUrl).append(", error code: ").append(errorCode).append(" [").append(description).append("]").toString());
        host.dismissLoading();
        Uri uri = Uri.parse(failingUrl);
        // Failures on amsg: URLs are ignored because those URLs are handled as messages, while a
        // URL with no scheme is always reported.
        if(uri.getScheme() != null)
        {
            if(!uri.getScheme().equals("amsg"))
                host.dispatchEvent(failingUrl, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
        } else
        {
            host.dispatchEvent(failingUrl, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
        }
        super.onReceivedError(webview, errorCode, description, failingUrl);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        boolean handled = false;
        // A navigation that starts before the current page has finished is marked as a redirect.
        if(!host.pageLoaded)
            host.redirecting = true;
        host.pageLoaded = false;
        Logger.log("System.out", url);
        if(Uri.parse(url).getScheme().equals("amsg"))
        {
            Logger.log("System.out", "100");
            host.dispatchEvent(url, WebViewEvent.GETAMSG_WEBVIEW_JS, host.getContentWebView());
            handled = true;
        }
        // Returning true stops the web view from loading an amsg: URL, and any other URL loads
        // normally.
        return handled;
    }
}
