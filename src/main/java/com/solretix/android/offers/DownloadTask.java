/*
 * Downloads an APK in the background to a fixed folder on external storage, resuming from the
 * bytes already on disk with an HTTP range request and retrying up to five times on failure. The
 * constructor derives the target file from the URL, claims a notification id per ad in the shared
 * activeIds map and marks the ad as running in statusMap. download then runs on the worker thread
 * and reports percentages through publishProgress into a status-bar notification. The expected
 * full size is kept in a long preference keyed by the hash of the file name, and isComplete
 * compares the file length with it. When the finished file parses as an APK, onPostExecute
 * notifies the listener, clears both maps and opens the system installer.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

final class DownloadTask extends AsyncTask {

    /**
     * Shared across all instances. The constructor increments it for a new ad and overwrites it
     * with the stored id for a known one, so it holds the id of the most recently constructed
     * task.
     */
    private static int notificationId = AppUtils.nextNotificationId();

    /** 网络连接超时时间 */
    private static int connectTimeoutMs = 30000;

    /**
     * Maps ad id to the Integer notification id it was given. An entry stays until a download
     * finishes with a valid APK, which lets isActive report ads still in progress.
     */
    static HashMap activeIds = new HashMap();

    /**
     * Maps ad id to Boolean: true once a task is built for it, false after a failed finish, and
     * removed after success.
     */
    static HashMap statusMap = new HashMap();

    private Context context;

    private String adId;

    private String url;

    private String appName;

    /** 底部下载弹出框 */
 
    private NotificationManager notificationManager = null;

    private Notification notification = null;

    private PendingIntent pendingIntent;

    private int iconId;

    private int layoutId;

    private int progressBarId;

    private int titleId;

    private int progressTextId;

    private long totalLength;
    
	private DownloadListener listener = null;
	
	/**
	 * Only its address is set, to the ad id, before it is handed to the listener on completion.
	 */
	private LocationResult result = new LocationResult();

    public DownloadTask(Context context, String adId, String url, 
    		String appName) {
        this.adId = adId;
        this.context = context;

        if(AppUtils.isStorageLow()){
        	 Toast.makeText(this.context,
        	 "您的储存卡容量已不足5M", 1).show();
        }
        
        this.url = url;
        this.fileName = this.url.substring(this.url.lastIndexOf('/') + 1,
                this.url.length());
        this.extension = url.substring(url.lastIndexOf('.') + 1, url.length());

        this.file = getDownloadFile(fileName);
 
        this.appName = appName;

        // A repeat download of the same ad reuses its earlier notification id, so progress
        // replaces the old notification rather than adding a new one.
        if (!activeIds.containsKey(this.adId)) {
            notificationId++;
            activeIds.put(this.adId, new Integer(notificationId));
        } else {
            notificationId = ((Integer) activeIds.get(this.adId)).intValue();
        }

        // Recorded before any network work, so callers see the ad as running as soon as the task
        // is built.
        statusMap.put(this.adId, Boolean.valueOf(true));

        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        // Resource ids are looked up by name at run time; getIdentifier returns 0 when the host
        // app has no resource of that name.
        this.layoutId = resources.getIdentifier(
                "solretix_sliding_download_notification", "layout", packageName);
        this.iconId = resources.getIdentifier("solretix_appIcon", "id",
                packageName);
        this.progressBarId = resources.getIdentifier("solretix_progress_bar",
                "id", packageName);
        this.titleId = resources.getIdentifier("solretix_title", "id",
                packageName);
        this.progressTextId = resources.getIdentifier("solretix_progress_text",
                "id", packageName);

        // A file already present that the package manager accepts as an APK skips the whole
        // network step in download.
        this.alreadyDownloaded = AppUtils.isValidApk(this.context, this.file
                .getAbsolutePath());
        // The start toast appears only when neither the stored size nor the APK check says the
        // file is finished.
        if (!isComplete(String.valueOf(this.file.getName().hashCode()))
                && !this.alreadyDownloaded) {
            Toast.makeText(this.context, "开始下载应用：" + this.appName,
                    Toast.LENGTH_LONG).show();
        }
    }
    

    /**
     * Returns 0 for a missing file or a directory, which makes the first request ask for the range
     * starting at byte 0.
     */
    private static long fileLength(File file) {

        long length = 0L;

        if (file.exists() && file.isFile()) {
            try {
                length = file.length();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return length;
    }

    /** 返回 {状态, 通知id}，状态 -1 表示下载过程中出错 */

    private Object download(String[] params) {

        // result[0] is the status (0 normal, -1 after any exception) and result[1] is the
        // notification id as read when download begins.
        int[] result = { 0, 0 };

        result[1] = notificationId;

        if (!alreadyDownloaded) {
            if (!isComplete(String.valueOf(this.file.getName().hashCode()))) {
                       
                        // This creates the notification and sets notificationManager, notification
                        // and pendingIntent, which onProgressUpdate and the cancel calls below
                        // rely on.
                        showNotification(android.R.drawable.stat_sys_download,
                                "正在下载应用"
                                , notificationId);
                
                // With a size saved from an earlier attempt, the notification starts at the
                // partial percentage; e.g. 3,000,000 of 10,000,000 bytes shows 30.
                long totalLength = AppUtils.getLongPref(this.context,
                        "IntegralFileSize", String.valueOf(this.file.getName()
                                .hashCode()));
                if (totalLength != 0L) {
                    int percent = (int) (this.file.length() / (float) totalLength * 100.0F);
                    publishProgress(new Integer[] { percent, result[1] });
                }
            }

            InputStream is = null;
            RandomAccessFile out = null;

            // Each pass opens a fresh connection that resumes from the current file length, so
            // bytes written before a failure are kept.
            while (this.retryCount < 5) {
                try {
                    long fileLength = fileLength(this.file);

                    String requestUrl = params[0];

                    HttpURLConnection connection = null;
                    // When a proxy pair is returned, the request goes to the first entry and the
                    // second is sent as the X-Online-Host header.
                    String[] proxyHosts = ProxyHelper.getProxyHosts(this.context,
                            requestUrl);

                    if (proxyHosts != null) {
                        connection = (HttpURLConnection) new URL(proxyHosts[0])
                                .openConnection();
                        connection.setRequestProperty("X-Online-Host",
                                proxyHosts[1]);
                    } else {
                        connection = (HttpURLConnection) new URL(requestUrl)
                                .openConnection();
                    }
                    connection.setRequestMethod("GET");

                    // Asks for the bytes from the current local length to the end; e.g. with 4096
                    // bytes on disk the header reads "bytes=4096-".
                    connection.setRequestProperty("RANGE", "bytes="
                            + fileLength + "-");
                    connection.setRequestProperty("Content-Type",
                            "text/html; charset=UTF-8");
                    // 设置连接和读取超时
                    connection.setConnectTimeout(connectTimeoutMs);
                    connection.setReadTimeout(connectTimeoutMs);

                    // getContentLength returns -1 when the length is unknown, and for a partial
                    // response it counts only the remaining bytes.
                    long totalLength = connection.getContentLength();

                    String fileName = String.valueOf(this.file.getName()
                            .hashCode());

                    // The larger of the reported and the stored length wins, so the first
                    // full-length response sets the stored total and later, shorter range
                    // responses fall back to it.
                    long savedLength = AppUtils.getLongPref(this.context,
                            "IntegralFileSize", fileName);
                    if (totalLength > savedLength) {
                        AppUtils.setLongPref(this.context, "IntegralFileSize",
                                fileName, totalLength);
                    } else {
                        totalLength = savedLength;
                    }

                    // Equal lengths mean the file on disk is already whole, so the loop ends
                    // without reading a body and download returns the current result.
                    if (totalLength == fileLength) {
                        this.notificationManager.cancel(result[1]);
                        int percent = (int) (fileLength / (float) totalLength * 100.0F);
                        publishProgress(new Integer[] { percent, result[1] });
                        break;
                    }

                    is = connection.getInputStream();
                    out = new RandomAccessFile(this.file, "rw");
                    out.seek(fileLength);
                    byte buf[] = new byte[1024];
                    // currentLoaded counts only the bytes from this connection; fileLength is
                    // added back when the percent is computed.
                    int currentLoaded = 0;
                    int progressFrequency = 0;
                    int bytesProcessed = 0;

                    this.totalLength = totalLength;

                    if (is != null) {
                        while ((bytesProcessed = is.read(buf)) != -1) {
                            out.write(buf, 0, bytesProcessed);
                            currentLoaded += bytesProcessed;
                            progressFrequency++;
                            // Progress is published about every 41 reads, roughly every 41 KB with
                            // the 1024-byte buffer, and never when the total is unknown or zero.
                            if ((progressFrequency > 40) && (totalLength > 0L)) {
                                progressFrequency = 0;
                                int percent = (int) ((currentLoaded + fileLength) / (float) totalLength * 100.0F);
                                publishProgress(new Integer[] { percent,
                                        result[1] });
                            }
                        }
                        out.close();
                        is.close();
                        // A body read to end of stream returns with status 0, or -1 if an earlier
                        // attempt had failed.
                        return result;
                    }
                    // Reached only when getInputStream gives null; the next attempt starts without
                    // raising retryCount.
                    continue;
                } catch (Exception e) {
                    // 出现异常会中断连接然后重新下载
                    e.printStackTrace();
                    // Each exception uses up one of the five attempts and marks the result as
                    // failed. A later successful attempt does not reset result[0].
                    this.retryCount++;
                    result[0] = -1;
                } finally {
                    // This also runs after the normal return above, so the streams are closed a
                    // second time.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else {
 
            // For an already valid file, an empty notification with icon 0 is posted, so
            // notificationManager is set before onPostExecute uses it.
            showNotification(0, "", notificationId);
        }

        return result;
    }

    private void showNotification(int iconRes, String text, int id) {

        this.notificationManager = ((NotificationManager) this.context
                .getSystemService("notification"));
        this.notification = new Notification(iconRes, text, System
                .currentTimeMillis());

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("pkName", this.context.getPackageName());
        bundle.putString("Ad_id", this.adId);
        bundle.putString("url", this.url);
        bundle.putString("appName", this.appName);

        intent.putExtras(bundle);
        // Tapping the notification sends a broadcast carrying the ad id, URL and app name, enough
        // to start the download again.
        intent.setAction("android.intent.action.offers.REDOWNLOAD");

        // Using the notification id as the request code together with FLAG_UPDATE_CURRENT keeps
        // one pending intent per ad and refreshes its extras.
        this.pendingIntent = PendingIntent.getBroadcast(this.context,
                id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        this.notification.setLatestEventInfo(this.context, this.appName,
                text, this.pendingIntent);

        this.notificationManager.notify(id, this.notification);
    }

    /**
     * True from construction until a successful finish, including after failed downloads, because
     * the failure paths leave the entry in activeIds.
     */
    public static boolean isActive(String adId) {
        return activeIds.containsKey(adId);
    }

    /**
     * Creates the download directory on first use. InstallClickListener calls this with the same
     * after-last-slash name to find the file.
     */
    static File getDownloadFile(String fileName) {

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/ddle/OFFERS/DOWNLOAD";
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, fileName);
    }

    /**
     * The argument is the hash-string key of the stored total. A stored total of 0 (never
     * recorded) or an empty file always counts as incomplete.
     */
    private boolean isComplete(String fileName) {
        long totalLength = AppUtils.getLongPref(this.context,
                "IntegralFileSize", fileName);
        if ((totalLength != 0L) && (this.file.length() != 0L)
                && (this.file.length() >= totalLength)) {
            return true;
        }
        return false;
    }
    
    /** 设置自定义的监听器 */
	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
    
     

    /**
     * The first argument is the URL to fetch; the array must actually be a String[] for the cast
     * to succeed.
     */
    protected final Object doInBackground(Object[] args) {

        return download((String[]) args);
    }

    protected final void onCancelled() {
        super.onCancelled();
    }

    protected final void onPostExecute(Object result1) {
        super.onPostExecute(result1);

        // When the context is not an Activity, the failed cast is ignored.
        try {
            ((Activity) context).setTitle("");
        } catch (Exception e) {

        }
        int[] result = (int[]) result1;
        // Success is judged by the file on disk, not by result[0], so a file completed after an
        // earlier failed attempt still leads to install.
        if (AppUtils.isValidApk(this.context, this.file.getAbsolutePath())) {

            if (this.listener != null) {
                PackageInfo packageInfo = this.context.getPackageManager()
                        .getPackageArchiveInfo(this.file.getAbsolutePath(), 1);
                // getPackageArchiveInfo may return null, and then the listener gets an empty
                // package name.
                String packageName = packageInfo != null ? packageInfo.applicationInfo.packageName : "";
                this.result.setAddress(adId);
				this.listener.onDownloadComplete(packageName, this.result);
            }

            this.notificationManager.cancel(result[1]);
            // 从正在下载的map集合中删除
            activeIds.remove(this.adId);

            statusMap.remove(this.adId);

            // 打开安装界面
            Intent intent = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + this.file.getAbsolutePath()),
                    "application/vnd.android.package-archive");
            this.context.startActivity(intent);
 
        } else if (result[0] != -1) {
            Toast.makeText(this.context, "[" + this.appName + "]下载失败",
                    Toast.LENGTH_LONG).show();

            statusMap.put(this.adId, Boolean.valueOf(false));
        } else {

            statusMap.put(this.adId, Boolean.valueOf(false));
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /** 更新下载进度 */
    protected final void onProgressUpdate(Object[] values) {

        // values[0] is the percentage and values[1] the notification id, as published by download.
        Integer[] result = (Integer[]) values;

        String strProgress = "已经下载  " + result[0] + "%";
        notification.setLatestEventInfo(context, appName, strProgress,
                pendingIntent);
        notificationManager.notify(result[1].intValue(), notification);

    }

    private File file;

    private String fileName;

    private String extension;

    private final int maxRetries = 5;

    /**
     * Counts failed attempts across the whole retry loop and is never reset, so each task gets
     * five attempts in total.
     */
    private int retryCount = 0;

    private boolean alreadyDownloaded = false;
}
