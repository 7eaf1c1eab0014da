/*
 * Host-side callback set with one method per result. Point amounts arrive as long and failures
 * carry a message, plus a numeric code for load failures.
 */
package com.lantetix;

/**
 * The app's callbacks: the wall's close, load failure and success, and the results of
 * queryPoints and consumePoints (called on the main thread).
 */
public interface RGListener {
	void RGCloseActionCallback();

	void RGLoadFailedCallback(int code, String message);

	void RGLoadSuccessCallback();

	void RGQueryCallback(boolean success, long points, String message);

	void RGSpendCallback(boolean success, String message);
}
