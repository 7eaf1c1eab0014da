/*
 * Passes a successful points check to the PointsChangeListener that requestPoints stored; failures
 * are dropped.
 */
package cn.domob.offer.wall.api;

final class PointsRefreshCallback implements PointsListener {
  final OfferWallController owner;

  PointsRefreshCallback(OfferWallController temp) {
    owner = temp;
  }

  @Override
  public final void onPointsFailed() {
  }

  @Override
  public final void onPointsSuccess(PointsCheckResponse resp) {
    // point and consumed must be decimal integer strings, and pointsListener must already be set.
    owner.pointsListener.onPointsChanged(Integer.parseInt(resp.getPoint()),
            Integer.parseInt(resp.getConsumed()));
  }
}
