/*
 * Shows the points wall screen. It builds a white, full-screen vertical layout with a title bar on
 * top and a web container below. An AdLoader is configured from the intent extras "appid" and
 * "mode". If a "configitem" extra is present, the loader starts with it; if not, the loader
 * requests its configuration first. After that, lifecycle events are forwarded to the loader. A
 * restart reloads ad info, focus changes are passed on, and destroy releases the loader, the web
 * views and the title bar background.
 */
package com.lantetix;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantetix.image.Logger;
import com.lantetix.model.ConfigItem;
import com.lantetix.utils.AdLoader;
import com.lantetix.utils.ListenerHolder;
import com.lantetix.webview.TopBar;
import com.lantetix.webview.WebContainer;

public class RGActivity extends Activity {

	/**
	 * Public because RefreshListener reads it. It is set to null in onDestroy, so the callbacks
	 * check it before use.
	 */
	public AdLoader adLoader = null;
	/**
	 * Package-private so that RecycleCallback and RefreshListener can reach the container.
	 */
	WebContainer webContainer;
	private LinearLayout contentLayout;
	private TopBar titleBar;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("onCreate");

		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Logger.info("获取屏幕像素密度" + dm.density);

		contentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentParam);
		contentLayout.setBackgroundColor(Color.WHITE);
		this.setContentView(contentLayout);

		titleBar = new TopBar(this);
		// Converts a 44 dp bar height to pixels. For example, a density of 2.0 gives 88 px.
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (44 * dm.density));
		titleBar.setLayoutParams(titleParam);
		titleBar.backButton.setOnClickListener(new CloseClickListener(this));
		contentLayout.addView(titleBar);

		// 渲染页面
		webContainer = new WebContainer(this);
		webContainer.setOrientation(LinearLayout.VERTICAL);
		webContainer.setFocusable(true);
		LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webContainer.setLayoutParams(webParam);
		webContainer.setBackgroundColor(Color.WHITE);
		// The listener reloads ad info only when the container status is 4 and no load is already
		// running.
		webContainer.setRefreshListener(new RefreshListener(this));

		adLoader = new AdLoader(this);

		adLoader.setAppId(getIntent().getStringExtra("appid"));
		adLoader.setDevMode(getIntent().getStringExtra("mode"));

		// The extra is present when RGSdk.onlineConfigCallback started this activity. It is absent
		// when openPointsWall started it, and then the config must be fetched before loading.
		ConfigItem configItem = (ConfigItem) getIntent().getSerializableExtra("configitem");
		if (configItem != null) {
			adLoader.setConfigItem(configItem);
			adLoader.start();
		} else {
			adLoader.requestConfig();
		}

		// 获取容器
		webContainer.adWebView = adLoader.adWebView;
		// Takes the listener that RGSdk stored in ListenerHolder, so load results reach the host.
		if (ListenerHolder.getListener() != null) {
			adLoader.setListener(ListenerHolder.getListener());
		}
		if (adLoader.adWebView != null && webContainer.adWebView != null) {
			webContainer.adWebView.setBackgroundColor(Color.WHITE);
			webContainer.adWebView.setPageListener(new RecycleCallback(this));
			// The loading indicator is shown only if the web view has not started yet.
			if (webContainer.adWebView != null && !webContainer.adWebView.started) {
				webContainer.adWebView.showLoading(this);
			}
		} else if (adLoader.listener != null) {
			// With no web view, a failure with code 14 is reported to the listener.
			adLoader.onLoadFailed(14, "获取失败");
		}
		webContainer.overlay = webContainer.adWebView.overlay;
		contentLayout.setVisibility(View.VISIBLE);

		// The web view fills the container. The container is added after the title bar, so it sits
		// below it in the vertical layout.
		webContainer.addView(webContainer.adWebView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentLayout.addView(webContainer);
	}

	@Override
	protected void onDestroy() {
		Logger.error("界面析构" + adLoader);
		// The loader is destroyed and cleared before the web views are torn down, so the
		// callbacks' null checks skip further reloads.
		if (adLoader != null) {
			adLoader.destroy();
		}
		adLoader = null;

		if (webContainer != null) {
			if (webContainer.adWebView != null) {
				// Child web views are released before the main web view is destroyed. The
				// reference is then cleared.
				webContainer.adWebView.releaseWebViews();
				webContainer.adWebView.destroy();
				webContainer.adWebView = null;
			}
		}
		if (titleBar != null) {
			titleBar.releaseBackground();
		}

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		if (adLoader != null) {
			// Ad info is reloaded each time the activity returns from the stopped state.
			adLoader.loadAdInfo();
		}
		super.onRestart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.debug("onWindowVisibilityChanged#########################" + hasFocus);
		if (adLoader != null) {
			adLoader.onFocusChanged(hasFocus);
		}
	}
}
