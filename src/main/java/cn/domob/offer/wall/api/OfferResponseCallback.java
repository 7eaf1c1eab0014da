/*
 * Receives the offer-list reply started by OfferActionHandler.requestOrderId and passes it to the
 * WallView, or reports the failure to the wall listener.
 */
package cn.domob.offer.wall.api;

import android.util.Log;

final class OfferResponseCallback implements ListListener {
  final OfferActionHandler owner;

  OfferResponseCallback(OfferActionHandler c) {
    owner = c;
  }

  @Override
  public final void onList(OfferResponse resp) {
    // Stored even when null, which replaces the handler's initial empty response.
    owner.response = resp;
    if (resp != null) {
      // pendingInit records that data has arrived; the offers are presented now only if the view's
      // template has already loaded.
      owner.host.pendingInit = true;
      if (owner.host.templateLoaded) {
        owner.host.presentAds(resp.getRawResponse(), resp.getOffers());
      }
    }
  }

  @Override
  public final void onError(ErrorResponse resp) {
    // Nothing else happens on error when no show listener is set: no log entry and no fallback
    // template.
    if (owner.controller.getListener() != null) {
      owner.controller.getListener().onWallFailed();
      if (resp != null) {
        Log.e("error:", "" + resp.toString());
      }
      owner.host.pendingInit = true;
      if (owner.host.templateLoaded) {
        // Once the template has loaded, the failure falls back to the initial template instead of
        // offers.
        owner.host.showInitTemplate();
      }
    }
  }
}
