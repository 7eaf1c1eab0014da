package com.valvibex.xiaomai.util;

import android.os.Environment;

import java.text.DecimalFormat;

/**
 * 常量: preference keys, request fields, states and paths.
 */
public final class Constants {
	public static final String PREFS_NAME = "xiaomai_prefs";
	public static final String KEY_POINTS = "points";
	public static final String KEY_FIRST_RUN = "first_run";
	public static final String KEY_PAUSED = "paused";
	public static final String KEY_DEBUG = "debug";
	public static final String KEY_REFRESH_TIME = "refresh_time";
	public static final String KEY_APPKEY = "appkey";
	public static final String ENV_BETA = "BETA";

	/**
	 * The server every request goes to. init replaces it with the beta address when the env
	 * preference says BETA.
	 */
	public static String serverUrl = "http://proxy.xiaomai.example/jfq/";

	public static final String PARAM_DATA = "data";
	public static final String PARAM_SIGN = "sign";
	public static final String PARAM_ACTION = "action";
	public static final String PARAM_DEVICE_ID = "deviceId";
	public static final String PARAM_CLIENT_ID = "clientId";
	public static final String PARAM_AD_ID = "adId";
	public static final String PARAM_SESSION_ID = "sessionId";
	public static final String PARAM_TIME = "time";
	public static final String PARAM_LAST_REQUEST = "lastRequest";
	public static final String PARAM_TOKEN = "token";
	public static final String PARAM_OFFSET = "offset";
	public static final String PARAM_COUNT = "count";
	public static final String PARAM_INSTALLED = "installed";

	public static final String ACTION_INIT = "init";
	public static final String ACTION_LIST = "list";
	public static final String ACTION_ACTIVATE = "activate";

	public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.0");
	public static final DecimalFormat RESOURCE_SIZE_FORMAT = new DecimalFormat("0.0");

	/** Where a row or a download was started from. */
	public static final int SOURCE_OFFER_WALL = 1;
	public static final int AD_SOURCE = 2;
	public static final int STATE_WITH_HANDLER = 3;

	/** Download states, kept in SdkConfig.downloadStates by download url. */
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_REDOWNLOAD = 3;
	public static final int STATUS_COMPLETED = 4;

	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/xiaomai/download/";

	public static final String LOG_TAG = "xiaomai";
}
