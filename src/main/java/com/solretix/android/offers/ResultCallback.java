package com.solretix.android.offers;

/**
 * Callback receiving a response object, a success flag, a score and a string value.
 */
interface ResultCallback {
    void onResult(Object response, boolean success, int score, String pass);
}
