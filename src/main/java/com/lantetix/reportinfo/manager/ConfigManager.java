package com.lantetix.reportinfo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.lantetix.crash.CrashReporter;
import com.lantetix.download.bridge.DownloadBridge;
import com.lantetix.image.ContextInit;
import com.lantetix.image.Logger;
import com.lantetix.reportinfo.bean.ConfigData;
import com.lantetix.reportinfo.crypto.ReportCrypto;
import com.lantetix.utils.SdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One report of the SDK (also called ReportManager): report(type) fetches the config; when it
 * enables reports, the data of the type (1 start: the device, 2 apps: the installed packages,
 * 3 crash: the kept crash reports) goes, encrypted with the config's key, to the config's report
 * address. Reports run one after another in the order asked.
 */
public final class ConfigManager implements ReportListener {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	Context context;
	ConfigData configData;
	ReportListener listener = this;
	int requestType;
	String keyValue;
	String publicKey;
	String prefsName = "rg_report";
	int keyVersion;
	private String appId;
	private String payload;

	private ConfigManager(Context context, String appId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	/** A manager for one report of the app appId, which is kept as the key reports go under. */
	public static ConfigManager getInstance(Context context, String appId) {
		ConfigManager manager = new ConfigManager(context, appId);
		manager.context.getSharedPreferences(manager.prefsName, 0).edit().putString("appkey", appId).commit();
		return manager;
	}

	public final void report(int type) {
		requestType = type;
		executor.submit(new ConfigLoadTask(this));
	}

	static String getConfigUrl(ConfigManager manager) {
		String url = new String(DownloadBridge.decodeBase64(SdkUtils.CONFIG_URL));
		return SdkUtils.buildUrl(manager.context, url, manager.appId, "false") + "&report_type=" + manager.requestType;
	}

	static String readStoredKey(ConfigManager manager) {
		return manager.context.getSharedPreferences(manager.prefsName, 0).getString("appkey", null);
	}

	static void savePublicKey(ConfigManager manager) {
		manager.context.getSharedPreferences(manager.prefsName, 0).edit().putString("publickey", manager.publicKey).commit();
	}

	static void saveKeyVersion(ConfigManager manager) {
		manager.context.getSharedPreferences(manager.prefsName, 0).edit().putInt("keyversion", manager.keyVersion).commit();
	}

	/** Collects the data of the report's type. */
	static void collectAndReport(ConfigManager manager) {
		if (manager.requestType == 1) {
			manager.payload = new JSONObject(ContextInit.getInstance(manager.context).getParams()).toString();
		} else if (manager.requestType == 2) {
			JSONArray names = new JSONArray();
			for (PackageInfo info : manager.context.getPackageManager().getInstalledPackages(0)) {
				names.put(info.packageName);
			}
			manager.payload = names.toString();
		} else if (manager.requestType == 3) {
			manager.payload = CrashReporter.getInstance(manager.context).pending();
		}
	}

	static void sendReport(ConfigManager manager, String url, HashMap params) {
		executor.submit(new ReportTask(manager, url, params));
	}

	/** The report's form: app_id, type, kv and the encrypted data; null without data or key. */
	final HashMap buildParams() {
		if (payload == null || publicKey == null || publicKey.length() == 0) {
			return null;
		}
		HashMap params = new HashMap(ContextInit.getInstance(context).getParams());
		params.put("app_id", appId);
		params.put("type", String.valueOf(requestType));
		params.put("kv", String.valueOf(keyVersion));
		try {
			params.put("data", DownloadBridge.encodeBase64(ReportCrypto.encrypt(payload.getBytes("UTF-8"), publicKey.getBytes("UTF-8"))));
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
		return params;
	}

	@Override
	public final void onConfigResult(boolean success, int type) {
		Logger.log("report " + type + " config: " + success);
	}

	@Override
	public final void onReportResult(boolean success, int type) {
		Logger.log("report " + type + " sent: " + success);
		if (success && type == 3) {
			CrashReporter.getInstance(context).clear();
		}
	}
}
