/*
 * Adds two optional wall events with empty defaults, so implementers override only the events they
 * need.
 */
package cn.domob.offer.wall.api;

/**
 * Hears the wall's events: those of its page (OfferWallListener), a list that failed to load, and
 * the wall's dialog closing.
 */
public interface OfferWallShowListener extends OfferWallListener {
	default void onWallFailed() {
	}

	default void onWallDismissed() {
	}

}
