package com.tencent.weibo.sdk.android.component.sso;

/** Stand-in for the Tencent Weibo SDK (by shape): the SSO listener; a(c) signed in, a()/b() no SSO (web sign-in instead). */
public interface b {
    void a();

    void a(c token);

    void b();
}
