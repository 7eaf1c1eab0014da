/*
 * Runs on the UI thread to pass the saved email and the completed-download list, as JSON, to the
 * page's appeal callback.
 */
package cn.domob.offer.wall.api;

import org.json.JSONObject;

final class AppealRunnable implements Runnable {

	final WallView wallView;

	AppealRunnable(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void run() {
		WallPrefs.getInstance();
		JSONObject ret = WallPrefs.buildDoneListJson(
				wallView.context);
		wallView.webView.executeJs(String.format(wallView.appealCallback
				+ "(%s)", ret));
	}

}
