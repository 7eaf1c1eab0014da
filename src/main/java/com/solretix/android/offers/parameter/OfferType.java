/*
 * Enum whose only constant, OFFER, has priority 7, returned by getPriority.
 */
package com.solretix.android.offers.parameter;

public enum OfferType
	{
	OFFER(7);
	
	private final int priority;
	private OfferType(int priority) { this.priority = priority; }
	public final int getPriority() { return priority; }
	}
