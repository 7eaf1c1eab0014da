package com.valvibex.midi;

/**
 * Receiver of the result of spending points (spendPoints). The plug-in calls back into it.
 */
public interface SpendPointsListener {
}
