/*
 * Handles the reply to an offer-list request and reports to the client's listListener at most
 * once, and not at all when none is set. A null request or an empty body yields the client's
 * connection error. A body containing "error" is parsed as an ErrorResponse and passed on.
 * Otherwise the msg field is decoded and parsed, with the client's Android context, into an
 * OfferResponse, which is delivered only if its orid matches the request's orid; on a mismatch the
 * client's parameter error is reported.
 */
package cn.domob.offer.wall.api;

import java.util.HashMap;

final class ListCallback implements ResponseCallback {

    /**
     * Request parameters, read only for the orid the reply must echo.
     */
    final HashMap params;

    final OfferWallClient client;

    ListCallback(OfferWallClient client, HashMap params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public final void onConnectionFinished(HttpRequest request) {

        if (request == null) {
            if (client.listListener != null) {
                client.listListener.onError(this.client.connectionError());
            }
        } else {
            String result = request.getResponse();
            if (result == null || result.length() == 0) {
                if (client.listListener != null) {
                    client.listListener.onError(this.client.connectionError());
                }
            } else {
                // The substring test runs on the undecoded body, so the word anywhere in it routes
                // the reply to ErrorResponse parsing.
                if (result.contains("error")) {
                    ErrorResponse err = ErrorResponse
                            .parse(result);
                    if (client.listListener != null) {
                        client.listListener.onError(err);
                    }

                } else {
                    result = OfferWallClient.decodeMessage(result);
                    OfferResponse response = OfferResponse
                        .parse(result,this.client.context);
                    // the response must parse and echo the orid of the request
                    if (response != null
                            && response.getOrid().equals(this.params.get("orid"))) {
                        if (this.client.listListener != null) {
                            this.client.listListener.onList(response);
                        }

                    } else {
                        if (this.client.listListener != null) {
                            this.client.listListener.onError(this.client.paramError());
                        }
                    }
                }
            }

        }
    }

}
