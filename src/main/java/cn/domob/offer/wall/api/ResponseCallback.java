/*
 * Receives the finished request on the request's own worker thread, or null when the request
 * failed.
 */
package cn.domob.offer.wall.api;

interface ResponseCallback {
	public void onConnectionFinished(HttpRequest request);
}
