package com.valvibex.midi;

/**
 * Receiver of the points balance the plug-in reports (getPoints). The plug-in calls back into it.
 */
public interface GetPointsListener {
}
