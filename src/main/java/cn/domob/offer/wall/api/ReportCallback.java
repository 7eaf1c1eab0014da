/*
 * Completion callback for report requests. It reads the status code but takes no action, whatever
 * the outcome.
 */
package cn.domob.offer.wall.api;

final class ReportCallback implements ResponseCallback {
    
    ReportCallback() {
    }

    @Override
    public final void onConnectionFinished(HttpRequest request) {
        if (request != null && request.getResponseCode() == 200) {
            // the report result is not handled
        }

    }

}
