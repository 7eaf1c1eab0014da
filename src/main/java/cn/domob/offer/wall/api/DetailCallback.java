/*
 * Handles the reply to a detail request and reports to the client's detailListener at most once,
 * and not at all when none is set. A null request or an empty body yields the client's connection
 * error. A body containing the text "error" is parsed as an ErrorResponse and passed on. Otherwise
 * the encrypted msg field is decoded and parsed into a ConfigResponse, which is accepted only if
 * its orid matches the one sent; on a mismatch the client's parameter error is reported instead.
 */
package cn.domob.offer.wall.api;

import java.util.HashMap;

final class DetailCallback implements ResponseCallback {

    /**
     * The caller's request parameters, kept so the reply's orid can be compared with the orid that
     * was sent.
     */
    final HashMap params;

    final OfferWallClient client;

    DetailCallback(OfferWallClient client, HashMap params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public final void onConnectionFinished(HttpRequest request) {

        if (request == null) {
            if (client.detailListener != null) {
                client.detailListener.onError(this.client.connectionError());
            }
        } else {
            String result = request.getResponse();

            if (result == null || result.length() == 0) {
                if (client.detailListener != null) {
                    client.detailListener.onError(this.client.connectionError());
                }
            } else {
                // Any occurrence of the substring counts, and the test runs on the raw body before
                // the msg field is decoded.
                if (result.contains("error")) {
                    ErrorResponse err = ErrorResponse.parse(result);
                    if (client.detailListener != null) {
                        client.detailListener.onError(err);
                    }

                } else {
                    result = OfferWallClient.decodeMessage(result);
                    ConfigResponse response = ConfigResponse
                            .parse(result);
                    // the response must parse and echo the orid of the request
                    if (response != null
                            && response.getOrid().equals(this.params.get("orid"))) {
                        if (this.client.detailListener != null) {
                            this.client.detailListener.onDetail(response);
                        }

                    } else {
                        if (this.client.detailListener != null) {
                            this.client.detailListener.onError(this.client.paramError());
                        }
                    }
                }
            }

        }
    }

}
