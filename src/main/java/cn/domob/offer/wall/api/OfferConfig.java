/*
 * Holds the appeal_enable flag from a list reply's "control" object, false when the key is absent.
 */
package cn.domob.offer.wall.api;

import org.json.JSONObject;

final class OfferConfig {
  final OfferResponse owner;
  private boolean appealEnable;

  OfferConfig(OfferResponse owner, JSONObject jsonObj) {
    this.owner = owner;
    appealEnable = jsonObj.optBoolean("appeal_enable", false);
  }
}
