package com.tencent.weibo.sdk.android.c;

/** Stand-in for the Tencent Weibo SDK (by shape): a request's callback, handed an e. */
public interface a_2 {
    void a(Object result);
}
