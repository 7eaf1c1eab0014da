/*
 * Wall lifecycle callbacks, all default no-ops, so an implementer overrides only the ones it
 * needs.
 */
package cn.domob.offer.wall.api;

public abstract interface OfferWallListener {
	default void onWallRefresh(WallView view) {
	}

	default void onWallPresented(WallView view) {
	}

	default void onWallClosed(WallView view) {
	}

}
