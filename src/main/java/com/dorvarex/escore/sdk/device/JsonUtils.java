/*
 * Decodes a byte array as text in the platform default charset and parses it as a JSON object,
 * returning null for null input or malformed JSON instead of throwing.
 */
package com.dorvarex.escore.sdk.device;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * 将二进制转换为对象
     *
     * @param byteResults Json字节数组
     * @return JSONObject
     */
    public static JSONObject parseJsonObject(byte[] byteResults) {
        JSONObject jsonObject = null;
        if (byteResults != null) {
            String results = new String(byteResults);
            try {
                jsonObject = new JSONObject(results);
            } catch (JSONException e) {
                String log = "JSONObject: " + e;
            }
        }

        return jsonObject;
    }


}
