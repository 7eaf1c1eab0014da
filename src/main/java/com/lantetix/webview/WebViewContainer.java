/*
 * Holds two stacked content web views, a hidden ad-check web view, a centred failure message and a
 * pull-refresh header, and relays page events to the AdLoader through a JsEventRelay. The content
 * and backup roles follow child order in container: index 0 is the content view and index 1 is the
 * backup, so bringBackupToFront swaps the roles. PageClient reads and writes pageLoaded and
 * redirecting and calls dismissLoading. destroy handles only the ad-check view, and
 * releaseWebViews tears down the two content views.
 */
package com.lantetix.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.download.bridge.Md5Util;
import com.lantetix.image.Logger;
import com.lantetix.utils.AdContainerLayout;
import com.lantetix.utils.AdLoader;
import com.lantetix.utils.JsEventRelay;
import com.lantetix.utils.RecycleListener;

public final class WebViewContainer extends AdContainerLayout
{
	/**
	 * These references stay fixed while their positions in container may swap, so use the getters
	 * to find the current roles.
	 */
	private BridgeWebView contentWebView;
	private BridgeWebView backupWebView;

	/**
	 * This class never adds it to a parent, and it only loads the config HTML to report through
	 * AdCheckBridge.
	 */
	private WebView adCheckWebView;

	public FrameLayout container;
	public LinearLayout errorView;
	public ImageView errorImage;
	public RecycleListener pageListener;
	public PullRefreshView overlay;
	/**
	 * Set by showLoading and never reset here.
	 */
	public boolean started = false;

	private JsEventRelay eventRelay;

	private ProgressDialog loadingDialog;

	/**
	 * 指示页面是否已加载完毕
	 */
	public boolean pageLoaded = false;

	public Bitmap cachedBitmap;

	/**
	 * 指示页面是否正准备跳转
	 */
	boolean redirecting = false;

	/**
	 * 加载状态 1 没有加载 2 已经加载
	 */
	private int loadState = 1;

	public WebViewContainer(Context context, AdLoader callback)
	{
		super(context);
		// This must come before createWebView, which builds the views from this field.
		this.context = context;

		eventRelay = new JsEventRelay(callback);
		setCallback(eventRelay);

		contentWebView = createWebView();
		backupWebView = createWebView();

		// The tags are boxed as cached small Integers, so the reference comparison in
		// bringBackupToFront holds.
		contentWebView.setTag(1);
		backupWebView.setTag(2);

		backupWebView.setVisibility(View.GONE);

		adCheckWebView = new WebView(getContext());
		// Id 200 makes PageClient run the AD_Notify check on this view.
		adCheckWebView.setId(200);
		adCheckWebView.getSettings().setJavaScriptEnabled(true);
		adCheckWebView.addJavascriptInterface(new AdCheckBridge(this), "adCheckJs");
		adCheckWebView.setWebViewClient(new PageClient(this));

		container = new FrameLayout(context);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		container.setBackgroundColor(Color.WHITE);
		container.setLayoutParams(layoutParams);
		// Order sets the roles: content at index 0, backup at index 1.
		container.addView(contentWebView);
		container.addView(backupWebView);
		addView(container);

		errorView = new LinearLayout(context);
		errorView.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		errorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorView.setLayoutParams(errorViewParams);
		errorView.setVisibility(View.GONE);

		errorImage = new ImageView(context);
		LinearLayout.LayoutParams errorImageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		errorImage.setLayoutParams(errorImageParams);
		errorView.addView(errorImage);

		TextView errorText = new TextView(context);
		LinearLayout.LayoutParams errorTextParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		errorTextParams.gravity = Gravity.CENTER_HORIZONTAL;
		errorTextParams.topMargin = 20;
		errorText.setLayoutParams(errorTextParams);
		errorText.setText("页面加载失败");
		errorText.setTextSize(20);
		errorView.addView(errorText);

		// The error view is added after container, so it draws above the web views.
		addView(errorView);

		overlay = new PullRefreshView(context);
		overlay.setVisibility(View.GONE);
		addView(overlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (60 * getResources().getDisplayMetrics().density)));

		// Zero is fully transparent.
		setBackgroundColor(0);
	}

	private BridgeWebView createWebView()
	{
		BridgeWebView webView = new BridgeWebView(context);

		WebView.enablePlatformNotifications();

		// Both content views share id 100, which PageClient treats as a content page.
		webView.setId(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageClient(this));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		webView.setBackgroundColor(0);

		//接入WebViewJs
		webView.addJavascriptInterface(new Md5Util(context), "WebViewJs");

		return webView;
	}

	public final void dismissLoading()
	{
		// Only the first call after a dialog was shown has an effect, and it sets loadState to 2,
		// which blocks later showLoading calls until loadConfigHtml resets it.
		if (loadingDialog != null)
		{
			loadingDialog.cancel();
			loadingDialog = null;
			loadState = 2;
		}
	}

	/**
	 * 出现加载框
	 */
	public final void showLoading(Context context)
	{
		started = true;
		// Example: after a finished page has set loadState to 2, this call only sets started.
		if (loadState == 1)
		{
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage("正在加载");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		}
	}

	/**
	 * 若传入的 WebView 位于 container 的第 0 层, 则把第 1 层的 WebView 移到第 0 层
	 */
	public final void bringBackupToFront(WebView webView)
	{
		boolean bringToFront = false;

		// The argument must be one of the two BridgeWebViews or null, and null leaves the order
		// unchanged.
		BridgeWebView loadedView = (BridgeWebView) webView;

		if (loadedView != null)
		{
			BridgeWebView frontView = (BridgeWebView) container.getChildAt(0);

			if (loadedView.getTag() == frontView.getTag())
				bringToFront = true;
		}

		if (bringToFront)
		{
			BridgeWebView backWebView = (BridgeWebView) container.getChildAt(1);

			// Moving child 1 to index 0 pushes the passed view to index 1. FrameLayout draws later
			// children on top, so the passed view now shows above, and getContentWebView returns
			// the other view.
			container.removeView(backWebView);
			container.addView(backWebView, 0);

			// Both views are made visible because the backup starts GONE.
			backupWebView.setVisibility(View.VISIBLE);
			contentWebView.setVisibility(View.VISIBLE);
		}
	}

	public final void setPageListener(RecycleListener listener)
	{
		this.pageListener = listener;
	}

	public final void loadConfigHtml(String html)
	{
		Logger.log("mConfigWebView loadUrl");
		// Resetting loadState lets the next showLoading open a dialog again.
		loadState = 1;
		adCheckWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// Every PageClient shares its state through this container, so replacing the client leaves
		// no state behind.
		adCheckWebView.setWebViewClient(new PageClient(this));
		adCheckWebView.setVisibility(View.GONE);
	}

	public final void releaseWebViews()
	{
		// The bitmap is recycled here, so nothing may draw it after this call.
		if (cachedBitmap != null)
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}

		if (contentWebView != null)
		{
			// Each view is removed from container before it is destroyed. Once both are gone,
			// getChildAt returns null and the getters return null.
			container.removeView(contentWebView);
			contentWebView.removeAllViews();
			contentWebView.stopLoading();
			contentWebView.clearCache(true);
			contentWebView.destroy();
		}

		if (backupWebView != null)
		{
			container.removeView(backupWebView);
			backupWebView.removeAllViews();
			backupWebView.stopLoading();
			backupWebView.clearCache(true);
			backupWebView.destroy();
		}
	}

	public final void destroy()
	{
		// The content views are left alone here; releaseWebViews handles them.
		adCheckWebView.stopLoading();
		adCheckWebView.destroy();
		removeAllViews();
	}

	public final BridgeWebView getBackupWebView()
	{
		// Follows child order, so the result changes after bringBackupToFront.
		return (BridgeWebView) container.getChildAt(1);
	}

	public final BridgeWebView getContentWebView()
	{
		return (BridgeWebView) container.getChildAt(0);
	}
}
