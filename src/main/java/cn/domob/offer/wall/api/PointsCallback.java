/*
 * Handles the reply to a points-check request by calling the client's pointsListener once, if one
 * is set. Unlike the detail and list callbacks, it reports no error details. A null request, an
 * empty body, a body containing "error", an unparseable reply and an orid mismatch all end in
 * onPointsFailed. Otherwise the msg field is decoded and parsed by PointsCheckResponse.fromJson,
 * and the result goes to onPointsSuccess.
 */
package cn.domob.offer.wall.api;

import java.util.HashMap;

final class PointsCallback implements ResponseCallback {

    /**
     * Request parameters, read only for the orid the reply must echo.
     */
    final HashMap params;

    final OfferWallClient client;

    PointsCallback(OfferWallClient client, HashMap params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public final void onConnectionFinished(HttpRequest request) {

        if (request == null) {
            if (client.pointsListener != null) {
                client.pointsListener.onPointsFailed();
            }
        } else {
            String result = request.getResponse();
            if (result == null || result.length() == 0) {

                if (client.pointsListener != null) {
                    client.pointsListener.onPointsFailed();
                }

            } else {

                // The substring test runs on the raw body, before the msg field is decoded.
                if (result.contains("error")) {
                    if (client.pointsListener != null) {

                        client.pointsListener.onPointsFailed();
                    }

                } else {
                    result = OfferWallClient.decodeMessage(result);
                    PointsCheckResponse response = PointsCheckResponse
                            .fromJson(result);
                    // the response must parse and echo the orid of the request
                    if (response != null
                            && response.getOrid().equals(this.params.get("orid"))) {
                        if (this.client.pointsListener != null) {
                            this.client.pointsListener
                                    .onPointsSuccess(response);
                        }
                    } else {
                        if (this.client.pointsListener != null) {
                            this.client.pointsListener.onPointsFailed();
                        }
                    }

                }

            }

        }
    }

}
