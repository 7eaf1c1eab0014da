package com.tencent.weibo.sdk.android.component.sso;

/** Stand-in for the Tencent Weibo SDK (by shape): an SSO answer, a token, its life in seconds, the open id. */
public class c {
    public String a;
    public long b;
    public String d;
}
