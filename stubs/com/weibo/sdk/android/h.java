package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK (by shape): an error of the sign-in dialog. */
public class h extends Exception {
    public h(String message) {
        super(message);
    }
}
