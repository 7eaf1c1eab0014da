/*
 * Builds a full-screen dialog whose web view loads the url. Success is reported once, on the first
 * finished page, and failure on any load error. On dismissal, a cancel is reported if nothing
 * finished first, and the close callback always follows. The loaded flag links these steps
 * together.
 */
package cn.domob.offer.wall.api.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.domob.offer.wall.api.AdInfo;

/**
 * The in-app browser: a full-screen dialog showing one page, telling the listener how the load
 * went and when the page was closed.
 */
public final class UrlDialog {
	private final Context context;
	private final String url;
	private final WallListener listener;
	private final AdInfo info;
	/**
	 * Set by the first finished page or by any error; once it is set, dismissal reports no cancel.
	 */
	private boolean loaded;

	public UrlDialog(Context context, String url, WallListener listener, AdInfo info) {
		this.context = context;
		this.url = url;
		this.listener = listener;
		this.info = info;
	}

	public final Dialog create() {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		WebView web = new WebView(context);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				// Redirects and later pages fire onPageFinished again; the flag limits success to
				// one call.
				if (!loaded) {
					loaded = true;
					listener.onLoadSuccess(info);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Errors are not gated by the flag, so each error reports again, even after
				// success.
				loaded = true;
				listener.onLoadFailed(info);
			}
		});
		dialog.setContentView(web);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!loaded) {
					listener.onLoadCancel(info);
				}
				listener.onCloseLandingPage(info);
			}
		});
		// Loading starts before the caller shows the dialog.
		web.loadUrl(url);
		return dialog;
	}
}
