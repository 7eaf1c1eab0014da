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

    public final void onPageFinished(WebView webView, String s)
    {
        Logger.log("onPageFinished" + Integer.toString(webView.getId()) + ":" + s);
        host.dismissLoading();
        if (webView.getId() == 100 && host.pageListener != null)
            host.pageListener.onRecycle();
        if (webView.getId() == 200)
            webView.loadUrl("javascript:window.adCheckJs.checkJs(!!window['AD_Notify']);");
        Logger.log("onPageFinished in");
        if (!host.redirecting)
            host.pageLoaded = true;
        if(host.pageLoaded && !host.redirecting)
        {
            Logger.log(Integer.toString(webView.getId()));
            Logger.log("onPageFinished");
            Uri uri = Uri.parse(s);
            if(webView.getId() == 100)
                if(uri.getHost() == null)
                    host.dispatchEvent(s, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
                else
                    host.errorView = null;
        } else
        {
            host.redirecting = false;
        }
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        host.pageLoaded = false;
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        Logger.log(Integer.toString(webview.getId()));
        Logger.log((new StringBuilder("failed: ")).append(s1).append(", error code: ").append(i).append(" [").append(s).append("]").toString());
        host.dismissLoading();
        Uri uri = Uri.parse(s1);
        if(uri.getScheme() != null)
        {
            if(!uri.getScheme().equals("amsg"))
                host.dispatchEvent(s1, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
        } else
        {
            host.dispatchEvent(s1, WebViewEvent.FAILED_WEBVIEW_JS, host.getContentWebView());
        }
        super.onReceivedError(webview, i, s, s1);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        boolean flag = false;
        if(!host.pageLoaded)
            host.redirecting = true;
        host.pageLoaded = false;
        Logger.log("System.out", s);
        if(Uri.parse(s).getScheme().equals("amsg"))
        {
            Logger.log("System.out", "100");
            host.dispatchEvent(s, WebViewEvent.GETAMSG_WEBVIEW_JS, host.getContentWebView());
            flag = true;
        }
        return flag;
    }
}
