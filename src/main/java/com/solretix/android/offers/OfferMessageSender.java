/*
 * Turns offer callbacks into Message objects posted to the adapter's handler, so the list's
 * reaction runs in that handler's message loop rather than inside the callback. A selection posts
 * code 1 or 2, depending on how far the offer's status trails its rank. A result posts code 3,
 * with the error code and toast text in a Bundle.
 */
package com.solretix.android.offers;

import android.os.Bundle;
import android.os.Message;

final class OfferMessageSender implements OfferListener {
	/**
	 * Used only to reach the adapter's handler, which is read when each message is sent, not when
	 * this object is built.
	 */
	final SignInAdapter adapter;
	
	OfferMessageSender(SignInAdapter paramSignInAdapter)
	{
		this.adapter = paramSignInAdapter;
	}
	
	public final void onOfferSelected(Offer offer)
	{
		int i = offer.getRank();
		int j = offer.getStatus();
		Message localMessage = Message.obtain();
    	localMessage.obj = offer;
		// Nothing is posted when the rank is not above the status. With rank 3 and status 1,
		// status+1=2 is still below the rank, so code 1 is sent; with rank 2 and status 1,
		// status+1 equals the rank, so code 2 is sent.
		if (i > j)
		{
			j++;
			if (j < i)
			{
				localMessage.what = 1;
    			this.adapter.handler.sendMessage(localMessage);
			}
			else
			{
				localMessage.what = 2;
				this.adapter.handler.sendMessage(localMessage);
			}
		}
	}
	
	public final void onOfferResult(Offer offer, String errorCode, String toast)
	{
		// The offer travels in obj, and the two strings travel in the data Bundle under the keys
		// "errorCode" and "toast" for the handler to read back.
		Message localMessage = Message.obtain();
		localMessage.obj = offer;
		Bundle localBundle = new Bundle();
		localBundle.putString("errorCode", errorCode);
	    localBundle.putString("toast", toast);
	    localMessage.setData(localBundle);
		localMessage.what = 3;
		this.adapter.handler.sendMessage(localMessage);
	}
}
