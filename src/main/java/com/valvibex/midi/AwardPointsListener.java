package com.valvibex.midi;

/**
 * Receiver of the result of awarding points (awardPoints). The plug-in calls back into it.
 */
public interface AwardPointsListener {
}
