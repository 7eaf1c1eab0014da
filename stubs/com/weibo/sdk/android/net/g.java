package com.weibo.sdk.android.net;

import com.weibo.sdk.android.i;

/** Stand-in for the Sina Weibo SDK (by shape): a request's listener, a(String) the JSON answer, a(i) the error. */
public interface g {
    void a(String response);

    void a(i e);
}
