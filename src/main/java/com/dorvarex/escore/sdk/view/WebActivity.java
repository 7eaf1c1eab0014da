/*
 * Shows a web-type offer. SdkConfig.currentWallInfo must be set before this Activity starts, since
 * onCreate reads its name and URL with no null check.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * 网页类广告：在 WebView 中打开 SdkConfig.currentWallInfo 的地址
 */
public final class WebActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WallInfo info = SdkConfig.currentWallInfo;
        setTitle(info.appName);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(info.downloadUrl);
    }
}
