/*
 * AsyncTask that streams info.url into a file in info.directory and keeps info.progress current
 * while it copies. The background step returns TRUE or FALSE. onPostExecute then calls cancelTask
 * on DownloadManager and tells the manager's controller, if one is set, whether the download
 * succeeded.
 */
package com.dorvarex.escore.sdk.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到 info.directory + info.fileName, 并更新 info.progress
 */
final class DownloadWorker extends AsyncTask {
    private final DownloadInfo info;
    private final Context context;

    DownloadWorker(DownloadInfo info, Context context) {
        this.info = info;
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            File dir = new File(info.directory);
            // The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
            // below throws and the task returns FALSE.
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
            // Both timeouts are in milliseconds: 8 s to connect and 9 s between reads.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(9000);
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                return Boolean.FALSE;
            }
            // This is -1 when the server sends no length; progress then stays put until it is set
            // to 1.0 at the end.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(dir, info.fileName));
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                // Stops at end of stream or once the task is cancelled. Example: 4096 of 16384
                // bytes sets progress to 0.25.
                for (int n; (n = in.read(buf)) > 0 && !isCancelled(); ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        info.progress = (double) done / total;
                    }
                }
            } finally {
                // Streams and connection are closed even when a read or write throws.
                out.close();
                in.close();
                conn.disconnect();
            }
            // A cancelled task leaves its partly written file on disk and reports FALSE.
            if (isCancelled()) {
                return Boolean.FALSE;
            }
            info.progress = 1.0D;
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // On the main thread, after the caller has registered the download thread.
        DownloadManager manager = DownloadManager.getInstance();
        // cancelTask runs for every outcome, before the controller hears the result.
        manager.cancelTask(info);
        if (manager.controller != null) {
            if (Boolean.TRUE.equals(result)) {
                manager.controller.onDownloadComplete(info);
            } else {
                manager.controller.onDownloadFailed(info);
            }
        }
    }
}
