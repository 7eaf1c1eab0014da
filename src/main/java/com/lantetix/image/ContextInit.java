package com.lantetix.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device parameters every request carries: uuid1 (the phone's device id), uuid2 (the Android
 * id), uuid3 (the Wi-Fi MAC), tid (an id made once per installation), and the system, model and
 * package. A missing id falls back to tid.
 */
public final class ContextInit {
	private static ContextInit instance;
	private final HashMap<String, String> params = new HashMap<String, String>();

	private ContextInit(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences prefs = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		String tid = prefs.getString("RG_tid", null);
		if (tid == null) {
			tid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("RG_tid", tid).commit();
		}
		String uuid1 = null;
		String uuid3 = null;
		try {
			uuid1 = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// no phone, or no permission
		}
		try {
			uuid3 = ((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			// no Wi-Fi
		}
		String uuid2 = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		params.put("uuid1", TextUtils.isEmpty(uuid1) ? tid : uuid1);
		params.put("uuid2", TextUtils.isEmpty(uuid2) ? tid : uuid2);
		params.put("uuid3", TextUtils.isEmpty(uuid3) ? tid : uuid3);
		params.put("tid", tid);
		params.put("os", "android");
		params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
		params.put("model", String.valueOf(Build.MODEL));
		params.put("pkg", app.getPackageName());
	}

	public static synchronized ContextInit init(Context context) {
		if (instance == null) {
			instance = new ContextInit(context);
		}
		return instance;
	}

	public static ContextInit getInstance(Context context) {
		return init(context);
	}

	/** A copy of the parameters of the ContextInit made by init. */
	public static HashMap buildParams() {
		return new HashMap<String, String>(instance.params);
	}

	public final Map getParams() {
		return new HashMap<String, String>(params);
	}

	/** The parameters as a query, each followed by "&". */
	public final String toQueryString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue())).append('&');
		}
		return sb.toString();
	}
}
