package com.valvibex.midi;

/**
 * Receiver of the points the user earns (setEarnPointsListener). The plug-in calls back into it.
 */
public interface EarnPointsListener {
}
