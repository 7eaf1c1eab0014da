/*
 * Turns the HTTP status of a complaint request into a boolean for the client's complaint listener.
 * Status 200 reports true and any other code reports false. Nothing happens when no listener is
 * set.
 */
package cn.domob.offer.wall.api;

final class ComplaintCallback implements ResponseCallback {

	final OfferWallClient client;

	ComplaintCallback(OfferWallClient client) {
		this.client = client;

	}

	@Override
	public final void onConnectionFinished(HttpRequest request) {
		int respCode = request.getResponseCode();

		if (respCode == 200){ // 申诉成功
			if (client.complaintListener != null) {
				client.complaintListener.onComplaintResult(true);
			}
		} else { // 申诉失败
			if (client.complaintListener != null) {
				client.complaintListener.onComplaintResult(false);
			}
		}
	}

}
