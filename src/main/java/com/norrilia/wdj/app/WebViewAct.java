package com.norrilia.wdj.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebViewAct extends BaseAct {
	private String tag = "WebViewAct";
	WebView webView = null;
	// 站点。注意没有结尾的/
	private String homeUrl = "http://api.rewardapp.example";
	boolean resumeLoad = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request 1 is the file chooser. The callback gets exactly one value, null on cancel or
		// missing data, and is then cleared so it cannot fire twice.
		if (requestCode == 1) {
			if (null == filePathCallback)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;
			resumeLoad = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The home page is reloaded on every resume, including the return from the file chooser.
		webView.loadUrl(homeUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);// 一定要放到setContentView()之前
		setContentView(R.layout.activity_web_view);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 得到id后才可以进行其它操作
		webView = (WebView) this.findViewById(R.id.webView);

		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		// 设置文本编码
		webView.getSettings().setDefaultTextEncodingName("GB2312");

		webView.setWebChromeClient(new WebProgressClient(this, WebViewAct.this));
		webView.setWebViewClient(new WebViewUrlClient(this));

	}

	private ValueCallback filePathCallback;

	// A page starts loading: show the progress bar that WebProgressClient advances
	final void webViewLoadPage() {
		setProgressBarVisibility(true);
	}

	@Override
	public void onBackPressed() {
		Log.d(tag, webView.getUrl() + "canGoBack:" + webView.canGoBack());
		// Back moves through history while the current page is one of the site's. On any other
		// page, or with no history left, it closes the screen.
		if (webView.canGoBack() && webView.getUrl().contains("rewardapp")) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
