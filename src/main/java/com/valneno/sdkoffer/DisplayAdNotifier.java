/*
 * Callback pair for the display ad: the ready view arrives on the main thread, and the error text
 * on the worker thread.
 */
package com.valneno.sdkoffer;

import android.view.View;

/** Told the display ad's view once it is ready, or why there is none. */
public interface DisplayAdNotifier {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
