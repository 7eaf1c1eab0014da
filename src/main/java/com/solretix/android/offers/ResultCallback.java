/*
 * Declares the single method through which a finished request hands back its outcome.
 */
package com.solretix.android.offers;

/**
 * Callback receiving a response object, a success flag, the next page cursor and a message.
 */
interface ResultCallback {
    void onResult(Object response, boolean success, int nextCursor, String message);
}
