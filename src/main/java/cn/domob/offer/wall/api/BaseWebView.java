/*
 * WebView subclass that runs JavaScript on the UI thread and hands link clicks to a UrlListener
 * through BaseWebViewClient. It also keeps the load flags that client updates.
 */
package cn.domob.offer.wall.api;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

class BaseWebView extends WebView {

	UrlListener urlListener;

	/**
	 * Set true by the client when a page fails to load.
	 */
	boolean errorOccurred;

	PageListener pageListener;
	DownloadCallback downloadListener;

	/**
	 * Set once by the client after a load finishes or fails, only while a pageListener is set.
	 */
	boolean pageFinishedHandled;

	/**
	 * The view's context must be an Activity; the script is posted to its UI thread as a
	 * javascript: URL.
	 */
	protected final synchronized void executeJs(String js) {
		if (js != null) {

			final String javascript = "javascript:" + js;

			((Activity) this.getContext())
					.runOnUiThread(new LoadUrlTask(this, javascript));

		}

	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		this.loadDataWithBaseURL(null, data, mimeType, encoding, null);
	}

	@SuppressWarnings("deprecation")
	public BaseWebView(Context context) {
		super(context);

		errorOccurred = false;
		pageFinishedHandled = false;

		this.setHorizontalScrollBarEnabled(false);
		this.setHorizontalScrollbarOverlay(false);

		this.setVerticalScrollbarOverlay(true);

		this.getSettings().setSupportZoom(false);
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setPluginsEnabled(true);

		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		// transparent background
		this.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		this.setWebViewClient(new BaseWebViewClient(this));

		// Download callback
		this.setDownloadListener(new DownloadHandler(this));
	}

	protected final void setUrlListener(UrlListener listener) {
		this.urlListener = listener;
	}

}
