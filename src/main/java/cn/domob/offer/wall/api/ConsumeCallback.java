/*
 * Turns a consume (spend points) reply into an OrderResult and passes the balance to the
 * OrderListener that requestConsume stored on the controller.
 */
package cn.domob.offer.wall.api;

final class ConsumeCallback implements ConsumeListener {
  final OfferWallController owner;

  ConsumeCallback(OfferWallController controller) {
    owner = controller;
  }

  /**
   * A failed consume request is dropped, and the OrderListener gets no call.
   */
  @Override
  public final void onConsumeFailed() {
  }

  @Override
  public final void onConsumeSuccess(ConsumeResponse resp) {
    // Status 1, 2 and 3 map to SUCCEED, OUT_OF_POINT and ORDER_REPEAT; any other value, including
    // the parser's default 0, gives NONE.
    OrderResult rs = OrderResult.NONE;
    if (resp.getStatus() == 1) {
      rs = OrderResult.SUCCEED;
    } else if (resp.getStatus() == 2) {
      rs = OrderResult.OUT_OF_POINT;
    } else if (resp.getStatus() == 3) {
      rs = OrderResult.ORDER_REPEAT;
    }
    // point and consumed must be decimal integer strings, and orderListener must already be set by
    // requestConsume.
    owner.orderListener.onOrderResult(Integer.parseInt(resp.getPoint()),
            Integer.parseInt(resp.getConsumed()), rs);
  }
}
