package cn.domob.offer.wall.api;

public abstract interface OfferWallListener {

}
