/*
 * Page listener that, when called, tells RGActivity's web container to recycle, provided the
 * container still exists.
 */
package com.lantetix;

import com.lantetix.image.Logger;
import com.lantetix.utils.RecycleListener;

final class RecycleCallback implements RecycleListener {
	private RGActivity activity;

	RecycleCallback(RGActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRecycle() {
		if (activity.webContainer != null) {
			Logger.info("收回刷新控件");
			activity.webContainer.recycle();
		}
	}
}
