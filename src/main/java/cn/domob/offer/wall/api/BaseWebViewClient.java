package cn.domob.offer.wall.api;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reads and updates the error and page-finished flags on the view it was built for.
 */
final class BaseWebViewClient extends WebViewClient {
	final BaseWebView webView;

	BaseWebViewClient(BaseWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final void onPageFinished(WebView webView, String webviewUrl) {
		// Called when the webview is finished loading a page.
		super.onPageFinished(webView, webviewUrl);

		if (this.webView.errorOccurred == true) {
			if ((this.webView.pageListener != null)
					&& (this.webView.pageFinishedHandled == false)) {
				// pageFinishedHandled lets the finish handling run at most once per view; nothing
				// here resets it.
				this.webView.pageFinishedHandled = true;
			}
		} else {
			if ((this.webView.pageListener != null)
					&& (this.webView.pageFinishedHandled == false)) {
				this.webView.pageFinishedHandled = true;
			}
		}
	}

	@Override
	public final void onPageStarted(WebView webView, String webviewUrl,
			Bitmap favicon) {
		// Called by the WebView when the page starts loading
		super.onPageStarted(webView, webviewUrl, favicon);
	}

	@Override
	public final void onReceivedError(WebView webView, int errorCode,
			String eDes, String failingUrl) {
		// Called when an error occurred when fetching the page, e.g. the server
		// couldn't be found, couldn't be contacted, etc.
		super.onReceivedError(webView, errorCode, eDes, failingUrl);

		// Set before the finished check, so a later onPageFinished takes the error branch.
		this.webView.errorOccurred = true;

		// 如果载入错误，认为载入完成
		if ((this.webView.pageListener != null)
				&& (this.webView.pageFinishedHandled == false)) {
			// A load error counts as a finished load, so this flag is set here as well.
			this.webView.pageFinishedHandled = true;
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView,
			String wvUrl) {
		// hand every url to the listener instead of loading it
		if (this.webView.urlListener != null) {
			this.webView.urlListener.onUrlClicked(wvUrl);
		}

		// Returning true keeps the WebView from navigating, even when no listener is set.
		return true;
	}
}
