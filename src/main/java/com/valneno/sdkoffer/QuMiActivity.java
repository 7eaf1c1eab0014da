/*
 * Hosts one WebView that fills the activity, with JavaScript on, and loads the includeUrl extra.
 * The plain WebViewClient keeps followed links inside this view rather than handing them to a
 * browser. Back steps through the page history before it closes the activity.
 */
package com.valneno.sdkoffer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page of extra "includeUrl" (the offer wall, an ad's target) in a web view. */
public class QuMiActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("includeUrl"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
