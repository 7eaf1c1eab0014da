/*
 * Public entry point that forwards wall display, points queries and point orders to an
 * OfferWallController. Each request passes the listener stored at call time, so set listeners
 * first; an unset one is passed as null.
 */
package cn.domob.offer.wall.api;

import android.content.Context;

public class OfferWall {

	private static String serverUrl = null;
	OfferWallController controller;
	OfferWallShowListener showListener;
	PointsChangeListener pointsListener;
	OrderListener orderListener;

	public OfferWall(Context context, String publisherId, String mediaId) {
		controller = new OfferWallController(context, publisherId, mediaId);
	}

	public static String getServerUrl() {
		return serverUrl;
	}
	
	public final void showWall() {
		controller.requestConfig(showListener);
	}

	public final void setShowListener(OfferWallShowListener listener) {
		this.showListener = listener;
	}

	public final void queryPoints() {
		controller.requestPoints(pointsListener);
	}

	public final void setPointsListener(PointsChangeListener listener) {
		this.pointsListener = listener;		
	}

	/**
	 * The point count is sent as its decimal string.
	 */
	public final void placeOrder(int points) {
		controller.requestConsume(orderListener, "" + points);
	}

	public final void setOrderListener(OrderListener listener) {
		this.orderListener = listener;
	}

}
