/*
 * Loads a bundled image from the escore folder of the assets by file name.
 */
package com.dorvarex.escore.sdk.device;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 从 assets/escore 读取界面图片
 */
public final class AssetDrawableLoader {

    /**
     * Returns null when the asset is missing or cannot be decoded.
     */
    public static Drawable loadDrawable(String name, Context context) {
        try {
            InputStream in = context.getAssets().open("escore/" + name);
            try {
                return Drawable.createFromStream(in, name);
            } finally {
                // Closed in finally so the stream is released whether decoding returns or throws;
                // the outer catch also absorbs a failing close.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
