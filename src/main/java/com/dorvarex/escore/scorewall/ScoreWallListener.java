package com.dorvarex.escore.scorewall;

/**
 * Listener type stored in ScoreWallView.listener; it declares no methods.
 */
public interface ScoreWallListener {
    
}
