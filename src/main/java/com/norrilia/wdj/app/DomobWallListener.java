package com.norrilia.wdj.app;

final class DomobWallListener implements cn.domob.offer.wall.api.OfferWallListener2 {

	DomobWallListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
