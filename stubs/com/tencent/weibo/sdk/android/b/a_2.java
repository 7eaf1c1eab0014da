package com.tencent.weibo.sdk.android.b;

/** Stand-in for the Tencent Weibo SDK (by shape): the signed-in account, named by its token. */
public class a_2 {
    public final String token;

    public a_2(String token) {
        this.token = token == null ? "" : token;
    }
}
