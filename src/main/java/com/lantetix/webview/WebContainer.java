package com.lantetix.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The wall's web container with pull to refresh: pulling the page down from its top shows the
 * overlay (status 2 pulling, 3 far enough to refresh); letting go there makes it refreshable
 * (status 4) and tells the refresh listener; recycle() takes the overlay back (status 1).
 */
public final class WebContainer extends LinearLayout {
	public WebViewContainer adWebView;
	public PullRefreshView overlay;
	public int status = 1;
	private WebStateListener refreshListener;
	private float downY;
	private final int touchSlop;
	private final int threshold;

	public WebContainer(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public final void setRefreshListener(WebStateListener listener) {
		this.refreshListener = listener;
	}

	private boolean atTop() {
		return adWebView != null && adWebView.getContentWebView() != null && adWebView.getContentWebView().getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && status != 4) {
			return ev.getY() - downY > touchSlop && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (status == 4 || overlay == null) {
			return super.onTouchEvent(ev);
		}
		float pulled = ev.getY() - downY;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			status = pulled > threshold ? 3 : 2;
			overlay.setVisibility(View.VISIBLE);
			overlay.pullText.setVisibility(View.VISIBLE);
			overlay.pullText.setText(status == 3 ? "松开刷新" : "下拉刷新");
			return true;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (status == 3) {
				status = 4;
				overlay.progressBar.setVisibility(View.VISIBLE);
				overlay.pullText.setText("正在刷新");
				if (refreshListener != null) {
					refreshListener.onPageRefresh();
				}
			} else {
				recycle();
			}
			return true;
		}
		return true;
	}

	public final void recycle() {
		status = 1;
		if (overlay != null) {
			overlay.progressBar.setVisibility(View.GONE);
			overlay.pullText.setVisibility(View.GONE);
			overlay.setVisibility(View.GONE);
		}
	}
}
