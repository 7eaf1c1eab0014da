/*
 * Wraps ad views in a RelativeLayout and forwards web page events to the AdLoader reached through
 * the callback set by setCallback. Until that callback is set, every dispatched event is dropped.
 */
package com.lantetix.utils;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lantetix.reportinfo.data.Triple;

public class AdContainerLayout extends RelativeLayout{

	protected Context context;
	private JsEventRelay callback;

	public AdContainerLayout(Context context) {
		super(context);
		this.context = context;
	}

	public final void setCallback(JsEventRelay callback){
		this.callback = callback;
	}
	
	/**
	 * The arguments are packed into a Triple and unpacked by position with casts. Passing any
	 * other types throws ClassCastException.
	 */
	public final void dispatchEvent(Object url, Object event, Object webView) {
		if(this.callback!=null){
			Triple triple = new Triple(event, url, webView);
			this.callback.adLoader.handleJsEvent((String) triple.second, (WebViewEvent) triple.first, (WebView) triple.third);			
		}
	}
}
