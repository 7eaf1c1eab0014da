package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Sina Weibo SDK (by shape): the sign-in listener (cancel, done, dialog error, error). */
public interface d {
    void a();

    void a(Bundle values);

    void a(h e);

    void a(i e);
}
