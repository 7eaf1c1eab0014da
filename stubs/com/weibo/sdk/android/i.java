package com.weibo.sdk.android;

/** Stand-in for the Sina Weibo SDK (by shape): a request error with its status code, a(). */
public class i extends Exception {
    private final int code;

    public i(int code, String message) {
        super(message);
        this.code = code;
    }

    public int a() {
        return code;
    }
}
