/*
 * Callbacks that QuMiOffers posts on the main thread: a balance, or an error text.
 */
package com.valneno.sdkoffer;

/** Told the user's points after a query, spend or award, or why it failed. */
public interface QuMiNotifier {
	void getUpdatePoints(int points);

	void getUpdatePointsFailed(String error);
}
