/*
 * Handles the reply to a consume request and reports one outcome to the client's consume listener,
 * if one is set. A null request, an empty body, a body containing "error", an unparsable response,
 * or a response whose orid differs from the orid sent all count as failure. Only a decoded, parsed
 * reply that echoes that orid reaches onConsumeSuccess.
 */
package cn.domob.offer.wall.api;

import java.util.HashMap;

final class ConsumeRequestCallback implements ResponseCallback {

    /**
     * These are the parameters the request was sent with; only "orid" is read back from them.
     */
    final HashMap params;

    final OfferWallClient client;

    ConsumeRequestCallback(OfferWallClient client, HashMap params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public final void onConnectionFinished(HttpRequest request) {

        if (request == null) {
            if (client.consumeListener != null) {
                client.consumeListener.onConsumeFailed();
            }
        } else {
            String result = request.getResponse();
            if (result == null || result.length() == 0) {
                if (client.consumeListener != null) {
                    client.consumeListener.onConsumeFailed();
                }
            } else {

                // This is a plain substring test on the raw text, so a reply containing "error"
                // anywhere fails before any decoding.
                if (result.contains("error")) {
                    if (client.consumeListener != null) {

                        client.consumeListener.onConsumeFailed();
                    }

                } else {
                    // The error check above ran on the raw reply; parsing sees only the decoded
                    // text.
                    result = OfferWallClient.decodeMessage(result);
                    ConsumeResponse response = ConsumeResponse
                            .parse(result);
                    // the response must parse and echo the orid of the request
                    if (response != null
                            && response.getOrid().equals(this.params.get("orid"))) {
                        if (this.client.consumeListener != null) {
                            this.client.consumeListener
                                    .onConsumeSuccess(response);
                        }
                    } else {
                        if (this.client.consumeListener != null) {
                            this.client.consumeListener.onConsumeFailed();
                        }
                    }

                }

            }

        }
    }

}
