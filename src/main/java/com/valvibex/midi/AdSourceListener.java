package com.valvibex.midi;

/**
 * Receiver of the ad sources the plug-in lists (requestAdSource, requestAdSourceList). The plug-in calls back into it.
 */
public interface AdSourceListener {
}
