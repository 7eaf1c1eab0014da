/*
 * On a successful complaint submission, posts a toast to the host Activity's UI thread.
 */
package cn.domob.offer.wall.api;

import android.app.Activity;

final class SubmitCallback implements ComplaintListener {
  final OfferActionHandler owner;

  SubmitCallback(OfferActionHandler handler) {
    owner = handler;
  }

  @Override
  public final void onComplaintResult(Boolean result) {
    // A false result shows nothing. The host context must be an Activity so the toast can run on
    // its UI thread.
    if (result) {
      ((Activity) owner.host.getContext()).runOnUiThread(new SubmitToast(this));
    }
  }
}
