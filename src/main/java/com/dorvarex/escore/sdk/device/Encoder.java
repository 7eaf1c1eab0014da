/*
 * Base64-encodes the UTF-8 bytes of a query string as a single line, since NO_WRAP adds no line
 * breaks.
 */
package com.dorvarex.escore.sdk.device;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 请求参数编码：请求串以 UTF-8 字节的 Base64 形式放在字段 m 中发给服务器
 */
public final class Encoder {

    public static String encode(String query) {
        try {
            return Base64.encodeToString(query.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch only satisfies the checked exception.
            return "";
        }
    }
}
