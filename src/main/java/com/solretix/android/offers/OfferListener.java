/*
 * Callback for when an offer is selected and for the result of a request made for an offer.
 */
package com.solretix.android.offers;

interface OfferListener {

	void onOfferSelected(Offer offer);
	
    void onOfferResult(Offer offer, String requestUrl, String result);
}
