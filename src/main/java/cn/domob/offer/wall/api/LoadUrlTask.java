/*
 * Runnable that loads a stored URL into a BaseWebView; executeJs posts it to the UI thread.
 */
package cn.domob.offer.wall.api;

final class LoadUrlTask implements Runnable {
	final BaseWebView webView;
	final String js;

	LoadUrlTask(BaseWebView webView, String js) {
		super();
		this.webView = webView;
		this.js = js;
	}

	@Override
	public final void run() {
		this.webView.loadUrl(this.js);
	}
}
