/*
 * Swaps oa's list footer when a message arrives. Code 100 replaces the loading footer with the
 * failure footer, and 101 replaces it with the empty footer. Any other code changes nothing.
 */
package com.valvibex.xiaomai;

import android.os.Handler;
import android.os.Message;

final class FooterHandler extends Handler {

	private oa activity;
	
	FooterHandler(oa activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Nothing is swapped if the handling thread has been interrupted, but the message still
		// reaches the base handler.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 100: // load failed
				activity.listView.removeFooterView(activity.loadingView);
				activity.listView.addFooterView(activity.failedView);
				break;
			case 101: // nothing loaded
				activity.listView.removeFooterView(activity.loadingView);
				activity.listView.addFooterView(activity.emptyView);
				break;
			}
		}

		super.handleMessage(msg);
	}
	
}
