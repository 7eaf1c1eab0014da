/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.solretix.android.offers.parameter;

public interface OfferMarker 
	{
	}
