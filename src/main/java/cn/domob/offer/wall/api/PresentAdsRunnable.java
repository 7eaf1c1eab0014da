/*
 * Hands a fetched offer list to the wall on the UI thread, renders the template with install flags
 * added, then reports and announces the presentation.
 */
package cn.domob.offer.wall.api;

import java.util.ArrayList;

final class PresentAdsRunnable implements Runnable {

	final WallView wallView;
	final ArrayList adList;
	final String callbackName;

	PresentAdsRunnable(WallView wallView, ArrayList adList, String callbackName) {
		this.wallView = wallView;
		this.adList = adList;
		this.callbackName = callbackName;
	}

	@Override
	public final void run() {
		// Stored before rendering, so later clicks resolve their items against this list.
		wallView.adList = adList;
		// callbackName carries the raw response JSON from presentAds, not a function name.
		wallView.webView.executeJs(String.format(wallView.initTemplateCallback
				+ "(%s)", wallView.buildTodoJson(callbackName)));
		
		wallView.webView.invalidate();
		wallView.actionHandler.sendReport("wall_present", null, null);
		if (wallView.wallListener != null) {
			wallView.wallListener.onWallPresented(wallView);
		}

	}

}
