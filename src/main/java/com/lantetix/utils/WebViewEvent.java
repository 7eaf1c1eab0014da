/*
 * Four WebView script events, with copyValues returning a fresh array of them.
 */
package com.lantetix.utils;

public enum WebViewEvent{
	SUCCESS_WEBVIEW_JS, FAILED_WEBVIEW_JS, GETAMSG_WEBVIEW_JS,CLOSE_WEBVIEW_JS;
	
	public static WebViewEvent[] copyValues(){  
        return WebViewEvent.values().clone();  
    }
}
