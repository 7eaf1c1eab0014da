package com.norrilia.wdj.app;

/**
 * Keeps the activity so it can be passed as the wall's show listener.
 */
final class DomobWallListener implements cn.domob.offer.wall.api.OfferWallShowListener {

	DomobWallListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
