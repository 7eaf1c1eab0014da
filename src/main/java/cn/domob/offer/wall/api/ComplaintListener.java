/*
 * Receives the outcome of a complaint request, true only for HTTP status 200.
 */
package cn.domob.offer.wall.api;

interface ComplaintListener {
    public void onComplaintResult(Boolean result);
}
