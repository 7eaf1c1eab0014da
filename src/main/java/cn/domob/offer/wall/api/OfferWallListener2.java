package cn.domob.offer.wall.api;

/**
 * Declares no methods; it only types the listener passed on by showWall.
 */
public interface OfferWallListener2 {

}
