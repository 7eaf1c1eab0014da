/*
 * Runnable, run on a pool thread, that has the loader download one image at the given width and
 * height. It hands the result, which may be null, to its ImageCallback.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;

/**
 * 在线程池中下载图片, 结果交给 ImageCallback
 */
final class LoadTask implements Runnable {
    final ImageLoader loader;
    private final Context context;
    private final String imageUrl;
    private final int width;
    private final int height;
    private final ImageCallback callback;

    LoadTask(ImageLoader loader, Context context, String imageUrl, int width, int height,
             ImageCallback callback) {
        this.loader = loader;
        this.context = context;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The message's what is 0 and its obj is the bitmap; ImageCallback ignores what.
        callback.sendMessage(callback.obtainMessage(0,
                loader.downloadImage(context, imageUrl, width, height)));
    }
}
