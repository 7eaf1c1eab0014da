/*
 * Pays points once for each package recorded before its install. expect stores package name to app
 * id in private preferences. When an install broadcast arrives, the entry is removed first, then a
 * worker thread reports the install to the server, and the score from a successful reply is scaled
 * and added on the main thread. Because the entry is removed before the request, a failed request
 * is not retried.
 */
package cn.melvono.vip.feng.devutils;

import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devfun.DevFuns;
import cn.melvono.vip.feng.devmain.DevInstance;

/**
 * 应用安装（PACKAGE_ADDED）：列表把它标为已安装；若是经 SDK 下载的包，向服务端报告安装，
 * 按服务端给的积分（乘以积分比率）记入积分一次，并通知登记的 PointsListener。
 */
public final class DevInstallGetter extends BroadcastReceiver {

	/** 下载过、等待安装的包：包名 → 应用 ID */
	private static final String PENDING = "devpending";

	/** 记下下载完的包，它安装时给积分 */
	public static void expect(Context context, String packageName, int appId) {
		// commit writes synchronously, so the entry exists before the install broadcast can
		// arrive.
		context.getSharedPreferences(PENDING, Context.MODE_PRIVATE).edit().putInt(packageName, appId).commit();
	}

	/** 等待安装的包名 */
	static java.util.Set<String> pending(Context context) {
		return context.getSharedPreferences(PENDING, Context.MODE_PRIVATE).getAll().keySet();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() == null) {
			return;
		}
		String packageName = intent.getData().getSchemeSpecificPart();
		// statsHelper hears of every added package, whether or not it was recorded.
		if (DevFuns.statsHelper != null) {
			DevFuns.statsHelper.packageChanged(packageName);
		}
		installed(context, packageName);
	}

	/** 等待安装的包装上了：只给一次积分（在主线程调用） */
	static void installed(Context context, final String packageName) {
		SharedPreferences prefs = context.getSharedPreferences(PENDING, Context.MODE_PRIVATE);
		final int appId = prefs.getInt(packageName, -1);
		// -1 marks an unrecorded package, so only app ids of zero or more are paid.
		if (appId < 0) {
			return;
		}
		// Removed before the request, so a second broadcast for the same package finds nothing and
		// points are paid at most once.
		prefs.edit().remove(packageName).commit();
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		// For example, app id 7 and com.x.y append act=install&appid=7&pkg=com.x.y to the server
		// base.
		final String url = ServerClient.getServerUrl(DevInstance.channelId) + "act=install&appid=" + appId
				+ "&pkg=" + packageName + AppConfig.extraParams;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject(ServerClient.request(app, url, null, null));
					if (response.getInt("status") != 1) {
						Logger.warn("GEInstall", packageName + " not paid: " + response);
						return;
					}
					final int score = response.getJSONObject("data").getInt("score");
					// ScoreStore and the listener are touched only on the main thread.
					main.post(new Runnable() {
						@Override
						public void run() {
							pay(app, packageName, score);
						}
					});
				} catch (Exception e) {
					Logger.warn("GEInstall", packageName + " " + e);
				}
			}
		}).start();
	}

	private static void pay(Context context, String packageName, int score) {
		ScoreStore store = new ScoreStore(context);
		// The score is scaled and then truncated: 10 at a param of 1.5 adds 15, and 3 at 0.5 adds
		// 1.
		store.addScore((int) (score * store.getScoreParam()));
		if (DevInstance.listenerManager != null) {
			DevInstance.listenerManager.onPointsChanged(store.getScore());
		}
		if (DevFuns.statsHelper != null) {
			// statsHelper hears of the package a second time after payment.
			DevFuns.statsHelper.packageChanged(packageName);
		}
	}
}
