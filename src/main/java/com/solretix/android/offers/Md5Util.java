/*
 * Returns the MD5 digest of a string as 32 uppercase hex digits, or null for null or empty input.
 */
package com.solretix.android.offers;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

final class Md5Util {

    protected static String md5(final String s){
        final String MD5 = "MD5";
        String hash = null;
        if (s != null && s.length() > 0){
            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest
                .getInstance(MD5);
                digest.update(s.getBytes(), 0, s.length());
                // BigInteger(1, ...) reads the digest as positive, and %032X restores leading
                // zeros the number would drop, so a digest starting 0x0A still starts "0A".
                hash = String.format("%032X", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                Log.d("hash", "Could not generate hash of " + s, e);
                String str = null;
                hash = str.substring(0, 32);
            }
        } 
        return  hash;
    }
}
