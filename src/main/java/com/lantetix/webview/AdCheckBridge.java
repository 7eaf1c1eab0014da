package com.lantetix.webview;

final class AdCheckBridge {

    private WebViewContainer host;

    AdCheckBridge(WebViewContainer host) {
        this.host = host;
    }
}
