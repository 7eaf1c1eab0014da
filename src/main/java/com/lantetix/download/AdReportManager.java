/*
 * Keeps one process-wide report manager holding a Context, a map of pending download info keyed by
 * package name, and a cached thread pool for network report tasks. The first getInstance call
 * creates it and registers a receiver for package-added broadcasts. Later calls ignore their
 * context unless setContext replaces the stored one. URL builders combine ContextInit query data
 * with ad fields, and report tasks go to the executor so network work stays off the caller's
 * thread.
 */
package com.lantetix.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantetix.download.bridge.DownloadBridge;
import com.lantetix.download.bridge.Md5Util;
import com.lantetix.image.ContextInit;
import com.lantetix.image.Logger;
import com.lantetix.reportinfo.crypto.ReportCrypto;
import com.lantetix.utils.SdkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdReportManager {
    private static AdReportManager instance = null;
    Context context;
    /**
     * Package-private and concurrent, so package code on other threads can read it while
     * saveAppInfo writes to it.
     */
    ConcurrentHashMap<String, PendingDownload> appInfos = new ConcurrentHashMap<String, PendingDownload>();
    ExecutorService executor = Executors.newCachedThreadPool();
    private PackageAddedReceiver packageReceiver;

    private AdReportManager(Context c) {
        context = c;
    }

    /**
     * Double-checked creation under the class lock. The receiver is registered once, right after
     * construction and still inside the lock.
     */
    protected static AdReportManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager(context);
                    instance.registerPackageReceiver();
                }
            }
        }
        return instance;
    }

    static String buildSetupUrl(AdReportManager manager, String mid, String adId, String appId, String ssnId, String timestamp, String devMode) {
        // The ContextInit query string comes first, then the ad fields are appended. Each field
        // ends in "&" except the final mid.
        String url = SdkUtils.pointAt(manager.context, new String(DownloadBridge.decodeBase64("aHR0cDovL3dhbGwuYWRiYy5yZW5yZW4uY29tL2F3L3JlcG9ydC9zZXR1cA=="))) + "?" + ContextInit.init(manager.context).toQueryString();
        url += "ad_id=" + URLEncoder.encode(adId) + "&";
        url += "app_id=" + URLEncoder.encode(appId) + "&";
        url += "ssn_id=" + URLEncoder.encode(ssnId) + "&";
        url += "aderTimestamp=" + URLEncoder.encode(timestamp) + "&";
        // devMode is appended without URL encoding, unlike the other values, so it must hold only
        // URL-safe characters for the query to stay well formed.
        url += "dev_mode=" + devMode + "&";
        return url + "mid=" + URLEncoder.encode(mid);
    }

    /**
     * Does nothing for an empty package name, a null context or a package with no launch intent.
     * NEW_TASK is added because the context may not be an Activity.
     */
    static void launchApp(AdReportManager manager, String packageName) {
        if (!TextUtils.isEmpty(packageName) && manager.context != null) {
            PackageManager packageManager = manager.context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                manager.context.startActivity(launchIntent);
            }
        }
    }

    /**
     * The result has the length of a, and b is repeated cyclically as the key. For example,
     * a={1,2,3} with b={1,1} gives {0,3,2}. An empty b throws ArithmeticException from the modulo
     * by zero.
     */
    private static byte[] xorBytes(byte[] a, byte[] b) {
        byte[] res = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            res[i] = (byte) (a[i] ^ b[i % b.length]);
        }
        return res;
    }

    /**
     * Masks elements with mask, then masks seed with that result. It Base64-encodes this behind
     * the decimal time and Base64-encodes it again. The decoded bytes then go to
     * ReportCrypto.encrypt, keyed by uuid3 followed by the same time. Any exception leaves the
     * empty string as the result. getBytes uses the platform default charset.
     */
    static String buildSignature(String elements, String mask, String seed, String uuid3, long time) {
        String nid="";
        byte[] elementsBytes=elements.getBytes();
		byte[] maskBytes = mask.getBytes();
		byte[] xored = xorBytes(elementsBytes, maskBytes);
		String temp = time + DownloadBridge.encodeBase64(xorBytes(seed.getBytes(),xored));
		String finalk=DownloadBridge.encodeBase64(temp.getBytes());

		String v=uuid3+time;
		byte[] vBytes=v.getBytes();
		try {
            nid=DownloadBridge.encodeBase64(ReportCrypto.encrypt(DownloadBridge.decodeBase64(finalk), vBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
		return nid;
    }

    static void reportActivation(AdReportManager manager, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Each report runs on a pooled thread, so the caller returns at once and the task's
            // retry sleeps never block it.
            manager.executor.submit(new ActivateReportTask(manager, url));
        }
    }

    /**
     * The field guard keeps repeated calls from registering twice. The "package" data scheme is
     * needed because PACKAGE_ADDED intents carry the package as a package: URI.
     */
    protected final void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new PackageAddedReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            context.registerReceiver(packageReceiver, filter);
        }
    }

    protected final void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            // Clearing the field lets registerPackageReceiver register again later.
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    protected final void reportPackageMismatch(String app_id, String ad_id, String pn1, String pn2) {
        // Reports only when both names are present and differ; equal or missing names do nothing.
        if (!TextUtils.isEmpty(pn2) && !TextUtils.isEmpty(pn1) && !pn2.equals(pn1)) {
            Logger.log("包名不符");
            String url = null;
            // If app_id or ad_id is empty, url stays null and nothing is submitted.
            if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(ad_id) && !TextUtils.isEmpty(pn1) && !TextUtils.isEmpty(pn2)) {
                
                long curTime = System.currentTimeMillis();
                
                ContextInit.init(context);
                HashMap params = ContextInit.buildParams();
                
                params.put("pro", "3");
                params.put("app_id", app_id);
                params.put("ad_id", ad_id);
                params.put("pn1", pn1);
                params.put("pn2", pn2);
                params.put("timestamp", String.valueOf(curTime));
                
                String p = "";
                // Values are URL-encoded and every pair ends with "&", so appending "nid=" after p
                // keeps the query well formed. Pair order follows the map's iteration order.
                for (Map.Entry temp : (Set<Map.Entry>) params.entrySet()) {
                    p += (String) temp.getKey() + "=" + URLEncoder.encode((String) temp.getValue()) + "&";
                }
                
                // The nid is an MD5 over fixed separators, the ids, the same timestamp sent in the
                // query, and uuid1, uuid2, tid and uuid3 from params. A missing key contributes
                // the text "null".
                String nid = Md5Util.md5("$$" + app_id +"##"+ad_id+"&&"+curTime+"$$"+params.get("uuid1")+"%%"+params.get("uuid2")+"##"+params.get("tid")+"@@"+params.get("uuid3")+"@@");
                url = SdkUtils.pointAt(context, new String(DownloadBridge.decodeBase64("aHR0cDovL2FkYmMyLmFkZXIubW9iaS9yZXBvMw=="))) + "?" + p + "nid="+URLEncoder.encode(nid);
                
            }
            if (!TextUtils.isEmpty(url)) {
                executor.submit(new PackageReportTask(this, url));
            }
        }
    }

    protected final void saveAppInfo(String pkgname, String ad_id, String channel, String app_id, String tag) {
        // An empty package name is ignored, and a second call for the same name replaces the
        // earlier entry.
        if (!TextUtils.isEmpty(pkgname)) {
            PendingDownload pd = new PendingDownload();
            pd.adId = ad_id;
            pd.appId = app_id;
            pd.channel = channel;
            pd.extra = tag;
            
            appInfos.put(pkgname, pd);
        }
    }

    final void setContext(Context c) {
        context = c;
    }
}
