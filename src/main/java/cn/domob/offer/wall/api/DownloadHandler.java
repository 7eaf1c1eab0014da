/*
 * Download listener for a BaseWebView; it only checks whether the view has a downloadListener and
 * takes no action either way.
 */
package cn.domob.offer.wall.api;

import android.webkit.DownloadListener;

final class DownloadHandler implements DownloadListener {
	final BaseWebView webView;

	DownloadHandler(BaseWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (this.webView.downloadListener != null) {
			// downloads are not handled here
		}
	}
}
