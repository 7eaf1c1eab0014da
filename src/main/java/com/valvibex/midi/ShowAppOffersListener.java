package com.valvibex.midi;

/**
 * The caller's side of a request to show the wall (showAppOffers). The plug-in calls back into it.
 */
public interface ShowAppOffersListener {
}
