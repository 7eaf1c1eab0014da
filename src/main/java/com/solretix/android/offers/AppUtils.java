/*
 * Static helpers used across the offer wall. Nothing is cached: every preference or meta-data
 * lookup goes back to SharedPreferences or PackageManager. Device lookups that can throw for a
 * missing permission or service return an empty string, false or null instead. Files live under
 * one folder on external storage, and date strings use a format that sorts in calendar order.
 */
package com.solretix.android.offers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solretix.android.offers.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 工具类：偏好设置（文件名 + 键，一处读写）、终端信息、运行模式、存储与网络。
 * 发布者ID和各模式来自 AndroidManifest.xml 中 &lt;application&gt; 下的 meta-data。
 */
final class AppUtils {
	static final String META_PUBLISHER_ID = "solretix_publisher_id";
	static final String META_TEST_MODE = "solretix_test_mode";
	static final String META_DEBUG_MODE = "solretix_debug_mode";
	static final String META_SANDBOX = "solretix_sandbox";

	/** 终端类型，随请求上报 */
	static int clientType;

	/**
	 * Grows by 1000 on each nextNotificationId call, so the first id handed out is 0x5a00 + 1000 =
	 * 24040 and the next is 25040.
	 */
	private static int notificationBase = 0x5a00;

	private AppUtils() {
	}

	// ---- 偏好设置：每个值只在 (文件, 键) 一处 ----

	static String getPreference(Context context, String file, String key) {
		// A missing key reads as the empty string.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	static void putPreference(Context context, String file, String key, String value) {
		// commit writes synchronously and returns only after the file is updated, so a read right
		// after it sees the new value.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	static long getLongPref(Context context, String file, String key) {
		// A missing key reads as 0.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
	}

	static void setLongPref(Context context, String file, String key, long value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	// ---- 终端信息 ----

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Both a thrown exception and a null id on devices without telephony become the empty string,
	 * so the result is never null.
	 */
	static String getDeviceId(Context context) {
		try {
			String id = telephony(context).getDeviceId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {// 没有 READ_PHONE_STATE 权限
			return "";
		}
	}

	static String getSubscriberId(Context context) {
		try {
			String id = telephony(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** 无线网卡地址，取不到时为 IMSI */
	static String getMacImsi(Context context) {
		// When the Wi-Fi service throws or reports no address, the result falls back to
		// getSubscriberId, which may itself be empty. The caller cannot tell which of the two
		// values it got.
		String mac = null;
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = wifi.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			mac = null;
		}
		return StringUtil.isEmpty(mac) ? getSubscriberId(context) : mac;
	}

	static String getOperatorName(Context context) {
		try {
			String name = telephony(context).getNetworkOperatorName();
			return name == null ? "" : name;
		} catch (RuntimeException e) {
			return "";
		}
	}

	static String getClientId(Context context) {
		// ANDROID_ID from the secure settings, with null turned into the empty string.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 首次使用时生成，之后不变 */
	static String getUniqueId(Context context) {
		// The id is a random UUID with its dashes removed, 32 hex characters, kept under key uu in
		// the AdScore file. It lasts until the app's data is cleared.
		String id = getPreference(context, "AdScore", "uu");
		if (StringUtil.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			putPreference(context, "AdScore", "uu", id);
		}
		return id;
	}

	static String getDeviceTag(Context context) {
		// Spaces are removed, so a manufacturer reported as "Some Brand" becomes "SomeBrand".
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.replaceAll(" ", "");
	}

	static String getSystemTag(Context context) {
		// API level 19, for example, gives android19.
		return "android" + Build.VERSION.SDK_INT;
	}

	static String getAppTag(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionName from the manifest, or empty when it is unset or the package lookup
			// fails.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 屏幕尺寸类别：1 小、2 中、3 大、4 特大 */
	static String getScreenType(Context context) {
		// Besides 1 to 4, the masked value can also be 0 when the size class is undefined.
		return String.valueOf(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	}

	/** 已安装应用的包名，以逗号分隔 */
	static String getInstalledPackages(Context context) {
		// Every package name, the last included, is followed by a comma. Two packages a and b give
		// "a,b,", and no packages give the empty string.
		StringBuilder sb = new StringBuilder();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			sb.append(info.packageName).append(',');
		}
		return sb.toString();
	}

	static String getDeviceBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	static String getReleaseVersion() {
		return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
	}

	private static Bundle metaData(Context context) {
		try {
			// metaData is null when the application element declares none, so every caller checks
			// for null. A lookup failure for the app's own package also gives null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 发布者ID，未设置时为 null */
	static String getPublisherId(Context context) {
		Bundle meta = metaData(context);
		// get is used instead of getString because the platform parses a numeric-looking manifest
		// value as a number, and toString turns it back into text. An empty value counts as unset.
		Object id = meta == null ? null : meta.get(META_PUBLISHER_ID);
		return id == null || "".equals(id.toString()) ? null : id.toString();
	}

	/** 应用在积分墙的标识，即发布者ID */
	static String getAppKey(Context context) {
		return getPublisherId(context);
	}

	// ---- 运行模式 ----

	private static boolean metaFlag(Context context, String key) {
		Bundle meta = metaData(context);
		// Missing meta-data, a missing key or a value not stored as a boolean all read as false.
		return meta != null && meta.getBoolean(key, false);
	}

	static boolean isTestMode(Context context) {
		return metaFlag(context, META_TEST_MODE);
	}

	static boolean isDebugMode(Context context) {
		return metaFlag(context, META_DEBUG_MODE);
	}

	static boolean isSandbox(Context context) {
		return metaFlag(context, META_SANDBOX);
	}

	/** 发布者ID已设置才能使用积分墙 */
	static boolean isReady(Context context) {
		return getPublisherId(context) != null;
	}

	static boolean isNetworkAvailable(Context context) {
		try {
			// True only for an active network that reports itself connected. A missing service or
			// a permission exception both give false.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} catch (RuntimeException e) {
			return false;
		}
	}

	// ---- 存储 ----

	static boolean hasSdCard() {
		// Only the fully mounted state counts, so read-only storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 存储卡剩余空间不足5M */
	static boolean isStorageLow() {
		try {
			// 5L * 1024 * 1024 is 5,242,880 bytes. Any failure to read the external directory's
			// stats counts as low storage, and getAvailableBytes needs API level 18.
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			return stat.getAvailableBytes() < 5L * 1024 * 1024;
		} catch (RuntimeException e) {
			return true;
		}
	}

	static boolean isValidApk(Context context, String path) {
		// The path must be a regular file that PackageManager can parse as a package. A file that
		// does not parse fails the second check.
		return new File(path).isFile() && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
	}

	private static File externalDir(String name) {
		// The directory is created when missing, and the File is returned whether or not that
		// creation worked.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddle/OFFERS/" + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 图标缓存文件 */
	static File getCacheFile(String name) {
		return new File(externalDir("CACHE"), name);
	}

	/** 下载记录：以广告ID为文件名，append 为真时追加 */
	static void saveRecord(String adId, String content, Boolean append) {
		try {
			// append false replaces any earlier record for the ad. Content is written as UTF-8. An
			// I/O failure is only printed, so the caller cannot tell whether the record was saved.
			FileOutputStream out = new FileOutputStream(new File(externalDir("RECORD"), adId), append.booleanValue());
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 取网络文件的内容，失败时为 null */
	static byte[] downloadBytes(Context context, String url) {
		InputStream in = null;
		try {
			// When getProxyHosts returns a pair, the request goes to element 0 and element 1 is
			// sent as the X-Online-Host header. Otherwise the URL is fetched directly.
			String[] proxyHosts = ProxyHelper.getProxyHosts(context, url);
			HttpURLConnection conn = (HttpURLConnection) new URL(proxyHosts != null ? proxyHosts[0] : url).openConnection();
			if (proxyHosts != null) {
				conn.setRequestProperty("X-Online-Host", proxyHosts[1]);
			}
			conn.setConnectTimeout(HttpHelper.timeoutMillis);
			conn.setReadTimeout(HttpHelper.timeoutMillis);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// The whole body is buffered in memory before returning. A non-200 status or any
			// IOException gives null, and the finally block closes the stream on every path.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				baos.write(buf, 0, n);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// ---- 时间 ----

	/** 当天日期 yyyy-MM-dd */
	static String getCurrentDate(Context context) {
		// Uses the default locale and time zone. Strings in this form compare in calendar order,
		// which the date < ? tests in OfferStore rely on.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static synchronized int nextNotificationId() {
		// Synchronized so two callers never get the same id. The counter starts again from 0x5a00
		// in each new process.
		notificationBase += 1000;
		return notificationBase;
	}

	// ---- 提示 ----

	static void showAlert(Context context, String title, String message) {
		// Needs an activity context to show a dialog. Tapping the positive button dismisses it, as
		// AlertDialog does for any button.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new NoOpClickListener()).show();
	}

	static void logError(String message) {
		Log.e("solreTix", message);
	}

	static void reportNotReady(Context context) {
		logError("Publisher ID is not set! Add it to AndroidManifest.xml under the <application> tag as meta-data "
				+ META_PUBLISHER_ID + ".");
	}
}
