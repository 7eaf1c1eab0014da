/*
 * Callback that ShakeDetector invokes once for each detected shake.
 */
package com.norrilia.wdj.adapter;

public interface ShakeListener {
	void onShake();
}
