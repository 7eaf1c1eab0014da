/*
 * Derives the channel id and name from the given config and vendor on a background thread. It also
 * stores in AppConfig.extraParams the query suffix with package name, vendor and ANDROID_ID that
 * other requests append. The getters return null until doInBackground has finished.
 */
package cn.melvono.vip.feng.init;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import cn.melvono.vip.feng.config.AppConfig;

/**
 * SDK 初始化：得出渠道号与渠道名，并设置每个请求附带的参数（包名、渠道名、设备号）
 */
public final class InitTask extends AsyncTask<Void, Void, Void> {

	private final Context context;
	private final String config;
	private final String vendor;
	private String packageName = "";
	/**
	 * volatile because it is written on the background thread and read through the getters from
	 * other threads.
	 */
	private volatile String channelId = null;
	private volatile String channelName = null;

	public InitTask(Context context, String config, String vendor) {
		this.context = context;
		this.config = config;
		this.vendor = vendor;
	}

	/**
	 * Must be called before execute(), because doInBackground reads it. Until then it is empty.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// ANDROID_ID can be null, in which case "0" is sent as the uid.
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = "0";
		}
		// The suffix starts with & so it can follow the other parameters. For example, vendor null
		// gives "&packagename=p&vendor=&uid=0".
		AppConfig.extraParams = "&packagename=" + packageName + "&vendor=" + (vendor == null ? "" : vendor)
				+ "&uid=" + device;
		channelName = vendor == null ? "" : vendor;
		channelId = config == null ? "" : config;
		return null;
	}
}
