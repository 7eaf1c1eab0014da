package cn.domob.offer.wall.a;

import cn.domob.offer.wall.api.OfferWallListener2;

/** The name the app gives OfferWallListener2. */
public interface e extends OfferWallListener2 {
}
