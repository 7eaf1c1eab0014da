/*
 * Shows images in ImageViews from a memory cache, then from a file cache on disk, and only then
 * from the network. The network load runs on a pool of three threads, and the view shows the
 * placeholder meanwhile. Downloaded bytes are written under a ".res" folder named after the URL's
 * last path segment, which is why loadLocalImage finds them later. viewTags records the URL most
 * recently asked for each view.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

public enum ImageLoader {
    INSTANCE;

    /**
     * Maps an image URL to a SoftReference of its Bitmap. Only downloadImage fills it, and only
     * for widths under 100. The GC may clear the values, so a present key can still give a null
     * bitmap.
     */
    private final Map memoryCache = Collections.synchronizedMap(new HashMap());
    private final ExecutorService privatepool = Executors.newFixedThreadPool(3);
    Bitmap placeholder;
    /**
     * Weak keys let an ImageView be garbage-collected while it is still listed here. Each put
     * replaces the view's earlier URL.
     */
    Map viewTags = Collections.synchronizedMap(new WeakHashMap());


    /**
     * Empties both maps and recycles the placeholder bitmap. The field still holds the recycled
     * bitmap afterwards.
     */
    public final void clearCache() {
        if (this.memoryCache != null) {
            this.memoryCache.clear();
        }
        if (this.viewTags != null) {
            this.viewTags.clear();
        }
        if (this.placeholder != null && !this.placeholder.isRecycled()) {
            this.placeholder.recycle();
        }
    }

    /**
     * A bitmap found in memory or on disk is set at once. Otherwise the placeholder is shown, and
     * a LoadTask with a callback for this view and URL is queued on the three-thread pool.
     */
    public final void display(Context context, String imageUrl, ImageView imageView, int width, int height) {
        Bitmap bitmap;
        this.viewTags.put(imageView, imageUrl);
        if (this.memoryCache.containsKey(imageUrl)) {
            // The soft reference may already be cleared. In that case bitmap is null and the
            // lookup falls through to the disk cache.
            bitmap = (Bitmap) ((SoftReference) this.memoryCache.get(imageUrl)).get();
        } else {
            bitmap = null;
        }
        if (bitmap == null) {
            bitmap = loadLocalImage(context, imageUrl);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageBitmap(this.placeholder);
        ImageCallback callback = new ImageCallback(this, imageView, imageUrl);
        this.privatepool.submit(new LoadTask(this, context, imageUrl, width, height, callback));
    }

    /**
     * Decodes the cached file in two passes. The first reads only the size, and the second decodes
     * with a sample size chosen from that size. It returns null if the file is missing or on an
     * I/O or out-of-memory error.
     */
    private static Bitmap loadLocalImage(Context context, String imageUrl) {
        Bitmap bitmap = null;
        try {
            // For a URL ending in "img/a b.png", the file name is the encoded "a+b.png" inside the
            // cache directory's ".res" folder.
            File localFile = new File(String.valueOf(getCacheDir(context)) + ".res" + File.separator + URLEncoder.encode(imageUrl.substring(imageUrl.lastIndexOf("/") + 1)));
            if (localFile.exists() && localFile.isFile()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                FileInputStream in = new FileInputStream(localFile);
                BitmapFactory.decodeFileDescriptor(in.getFD(), null, opts);
                in.close();
                // Downsample images larger than 390px on either side
                int inSampleSize;
                // The sample size comes from the shorter side. For 1200x800 it is round(800/390) =
                // 2. For 500x300 it is round(300/390) = 1. For 400x100 it is 0, which
                // BitmapFactory treats as 1.
                if ((opts.outWidth > 390) || (opts.outHeight > 390)) {
                    if (opts.outWidth > opts.outHeight) {
                        inSampleSize = Math.round(opts.outHeight / 390.0F);
                    } else {
                        inSampleSize = Math.round(opts.outWidth / 390.0F);
                    }
                } else {
                    inSampleSize = 1;
                }
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = inSampleSize;
                in = new FileInputStream(localFile);
                bitmap = BitmapFactory.decodeFileDescriptor(in.getFD(), null, opts);
                in.close();
            }
        } catch (OutOfMemoryError err) {
            "getLocalImg: ".concat(String.valueOf(err));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Fetches the bytes, saves them to the disk cache, decodes them, and scales them when width is
     * positive. Any exception gives null, including a null fetch result reaching imgByte.length.
     */
    final Bitmap downloadImage(Context context, String imageUrl, int width, int height) {
        Bitmap bitmap;
        try {
            byte[] imgByte = HttpUtil.fetchBytes(new HttpGet(imageUrl));
            saveImage(context, imgByte, imageUrl);
            bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            if (width > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            // Widths of 0 or less also pass this test, so unscaled bitmaps are cached in memory
            // too.
            if (width < 100) {
                this.memoryCache.put(imageUrl, new SoftReference(bitmap));
            }
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Uses external storage when its state is "mounted"; otherwise it uses the app's folder under
     * the data directory. Both paths end with "/", so the caller's ".res" is added straight after
     * it.
     */
    private static String getCacheDir(Context context) {
        String cacheDir;
        Boolean sdExist;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            sdExist = true;
        } else {
            sdExist = false;
        }
        if (sdExist.booleanValue()) {
            cacheDir = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + "YJFDownloads" + "/";
        } else {
            cacheDir = String.valueOf(Environment.getDataDirectory().getAbsolutePath()) + File.separator + "data" + File.separator + context.getPackageName() + "/" + "YJFDownloads" + "/";
        }
        return cacheDir;
    }


    /**
     * Returns true when the file already exists, without writing it again. It returns false for
     * null or empty bytes or when an exception or out-of-memory error is caught. Write failures
     * inside the inner try are caught there and still leave the result true.
     */
    private static boolean saveImage(Context context, byte[] imageBytes, String imageUrl) {
        boolean saveResult = true;

        try {
            File saveFile = new File(String.valueOf(getCacheDir(context)) + ".res" + File.separator + URLEncoder.encode(imageUrl.substring(imageUrl.lastIndexOf("/") + 1)));
            if (!saveFile.exists()) {
                if (!saveFile.getParentFile().exists()) {
                    saveFile.getParentFile().mkdirs();
                }
                // The parent folders are already created at this point, even when there is nothing
                // to write.
                if (imageBytes == null || imageBytes.length <= 0) {
                    saveResult = false;
                } else {
                    saveFile.createNewFile();
                    FileOutputStream fos = null;
                    BufferedOutputStream bos = null;
                    try {
                        fos = new FileOutputStream(saveFile);
                        bos = new BufferedOutputStream(fos);
                        bos.write(imageBytes);
                    } catch (Exception ex) {
                        "saveImg: ".concat(String.valueOf(ex));
                    } catch (OutOfMemoryError err) {
                        "saveImg: ".concat(String.valueOf(err));
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (Exception ex) {
                                "saveImg: ".concat(String.valueOf(ex));
                            } catch (OutOfMemoryError err) {
                                "saveImg: ".concat(String.valueOf(err));
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ex) {
                                "saveImg: ".concat(String.valueOf(ex));
                            } catch (OutOfMemoryError err) {
                                "saveImg: ".concat(String.valueOf(err));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            "saveImg: ".concat(String.valueOf(e));
            saveResult = false;
        } catch (OutOfMemoryError err) {
            "saveImg: ".concat(String.valueOf(err));
            saveResult = false;
        }
        return saveResult;
    }
}
