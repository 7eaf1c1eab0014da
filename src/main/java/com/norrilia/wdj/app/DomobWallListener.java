package com.norrilia.wdj.app;

final class DomobWallListener implements cn.domob.offer.wall.a.e {

	DomobWallListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
