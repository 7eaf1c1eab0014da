package com.weibo.sdk.android;

/**
 * Stand-in for the Sina Weibo SDK (old, by shape): the access token. a() is the session check
 * (a token that has not expired), d() the expiry time in ms.
 */
public class a_2 {
    private final String token;
    private final long expiresTime;

    /** expiresIn in seconds from now, as the sign-in answers it. */
    public a_2(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        long secs = 0;
        try {
            secs = Long.parseLong(expiresIn);
        } catch (RuntimeException e) {
            secs = 0;
        }
        this.expiresTime = System.currentTimeMillis() + secs * 1000L;
    }

    /** A token that ends at a given time (ms), as read back from storage. */
    public a_2(String token, long expiresTime) {
        this.token = token == null ? "" : token;
        this.expiresTime = expiresTime;
    }

    /**
     * Expiry time 0 counts as expired here; the Sina Weibo SDK's token treats 0 as never expiring.
     */
    public boolean a() {
        return token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public long d() {
        return expiresTime;
    }

    public String getToken() {
        return token;
    }
}
