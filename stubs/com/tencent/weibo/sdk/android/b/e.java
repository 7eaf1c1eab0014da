package com.tencent.weibo.sdk.android.b;

import org.json.JSONObject;

/** Stand-in for the Tencent Weibo SDK (by shape): a request's answer, b() the JSON, c() success. */
public class e {
    private final boolean ok;
    private final JSONObject body;

    public e(boolean ok, JSONObject body) {
        this.ok = ok;
        this.body = body;
    }

    public Object b() {
        return body;
    }

    public boolean c() {
        return ok;
    }

    @Override
    public String toString() {
        return String.valueOf(body);
    }
}
