/*
 * Passes a WebView's page-load progress to an activity's window progress; the title callback only
 * calls the default.
 */
package com.norrilia.wdj.app;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
	final WebViewAct activity;
	public WebProgressClient(WebViewAct activity, Activity progressBarActivity) {
		this.activity = activity;
        this.progressBarActivity = progressBarActivity;
    }
	@Override
	 public void onProgressChanged(WebView view, int newProgress)
    {
        // WebView reports 0 to 100 and the window progress runs 0 to 10000, so 45 becomes 4500.
        progressBarActivity.setProgress(newProgress*100);

    }

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	private Activity progressBarActivity;
}
