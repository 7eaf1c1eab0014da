package com.valvibex.xiaomai.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;

import java.util.UUID;

/**
 * Who is asking: the device, the app (its appkey is the client id) and this session.
 */
public final class DeviceSession {
	private static final DeviceSession instance = new DeviceSession();

	public String token;
	private String deviceId;
	private String clientId;
	private String sessionId;
	private boolean initialized;

	public static DeviceSession getInstance() {
		return instance;
	}

	/** The device id is ANDROID_ID, or an id made once and kept in the preferences. */
	public synchronized void init(Context context, String appkey) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, 0);
			id = sp.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("device_id", id).commit();
			}
		}
		deviceId = id;
		clientId = appkey;
		sessionId = UUID.randomUUID().toString();
		token = DisplayUtil.md5(deviceId + sessionId);
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
