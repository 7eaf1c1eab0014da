/*
 * Tells whether external storage is currently mounted for reading and writing.
 */
package com.dorvarex.escore.sdk.device;

import android.os.Environment;

/**
 * 存储卡状态
 */
public final class StorageUtil {

    public static boolean isExternalAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
