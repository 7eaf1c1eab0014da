/*
 * Receives either a parsed offer list or an ErrorResponse for a list request.
 */
package cn.domob.offer.wall.api;

interface ListListener {
    public void onList(OfferResponse offer);

    public void onError(ErrorResponse err);
}
