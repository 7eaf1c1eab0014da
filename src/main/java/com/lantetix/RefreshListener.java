/*
 * Refresh listener that reloads ad info only when the container status is 4, a web view exists,
 * the loader exists and no load is running.
 */
package com.lantetix;

import com.lantetix.image.Logger;
import com.lantetix.webview.WebStateListener;

final class RefreshListener implements WebStateListener {

	private RGActivity activity;

	RefreshListener(RGActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageRefresh() {
		if (activity.webContainer.status == 4 && activity.webContainer.adWebView != null && activity.adLoader != null && !activity.adLoader.adLoading) {
			Logger.debug("refresh requestAdInfo");
			activity.adLoader.loadAdInfo();
		}
	}

}
