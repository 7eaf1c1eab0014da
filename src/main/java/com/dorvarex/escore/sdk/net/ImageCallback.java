/*
 * Main-looper Handler that receives a downloaded Bitmap in msg.obj and binds it to one ImageView
 * for one URL.
 */
package com.dorvarex.escore.sdk.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * 图片加载完成后在主线程设置到控件上, 控件已改显其他图片时不设置
 */
final class ImageCallback extends Handler {
    final ImageLoader loader;
    private final ImageView imageView;
    private final String imageUrl;

    ImageCallback(ImageLoader loader, ImageView imageView, String imageUrl) {
        super(Looper.getMainLooper());
        this.loader = loader;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void handleMessage(Message msg) {
        // viewTags maps each view to the URL it last asked for. A view that has since moved on to
        // another URL fails this check, and a null bitmap is never set.
        String tag = (String) loader.viewTags.get(imageView);
        if (msg.obj != null && imageUrl.equals(tag)) {
            imageView.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
