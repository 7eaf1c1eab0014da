/*
 * Process-wide entry point to the points SDK. init checks its arguments and permissions, then
 * creates the single instance with its RGRequest controller. It also registers the crash handler
 * and sends three reports. After that, getInstance gives access to querying and spending points
 * and to opening the points wall activity. release clears all state and restores the earlier crash
 * handler. As an OnlineConfigListener, a successful config callback launches RGActivity with the
 * fetched config attached.
 */
package com.lantetix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lantetix.crash.CrashHandler;
import com.lantetix.image.ContextInit;
import com.lantetix.image.Logger;
import com.lantetix.reportinfo.manager.ConfigManager;
import com.lantetix.utils.ListenerHolder;
import com.lantetix.utils.OnlineConfigListener;
import com.lantetix.utils.RGRequest;
import com.lantetix.utils.SdkUtils;

public final class RGSdk implements OnlineConfigListener {

	/**
	 * Stays null until an init call succeeds, and is null again after release.
	 */
	private static RGSdk instance = null;
	private String appId = null;
	/**
	 * Holds the string "true" or "false". It is passed to RGRequest and, as the "mode" intent
	 * extra, to RGActivity.
	 */
	private String mode = null;
	private Context context = null;
	private RGRequest controller = null;

	private RGSdk(Context context, String appId, boolean isDev) {
		this.context = context;
		this.appId = appId;
		if (isDev) {
			mode = "true";
		} else {
			mode = "false";
		}
		ContextInit.init(context);
		// A context that implements RGListener becomes the shared listener. Otherwise the holder
		// keeps whatever listener was set before, which may be null.
		if (context instanceof RGListener) {
			ListenerHolder.setListener((RGListener) context);
		}
		// The controller gets the listener current at this point. setListener later updates both
		// the holder and the controller.
		controller = new RGRequest(context, appId, mode, ListenerHolder.getListener());
	}

	public static void init(Context context, String appId, boolean isDev) {
		// On bad arguments or missing permissions, init only logs and returns, and the instance
		// stays null.
		if (TextUtils.isEmpty(appId) || context == null) {
			Log.e("com.renren.RG", "初始化失败，请检查传入参数是否正确！");
			return;
		}
		if (!SdkUtils.checkPermissions(context)) {
			Log.e("com.renren.RG", "请添加相关权限");
			return;
		}
		// Later init calls are ignored while an instance exists, even if they pass a different
		// appId or mode.
		if (instance == null) {
			Logger.debug("创建一个新的sInstance.");
			instance = new RGSdk(context, appId, isDev);
			CrashHandler.getInstance(context).register();
			ConfigManager.getInstance(context, appId).report(1);
			ConfigManager.getInstance(context, appId).report(3);
			ConfigManager.getInstance(context, appId).report(2);
		}
	}

	/**
	 * May return null, so callers must check before calling instance methods.
	 */
	public static RGSdk getInstance() {
		if (instance == null) {
			Log.e("com.renren.RG", "请检查是否已经调用 init 方法进行初始化，或者是否添加相关权限！");
		}
		return instance;
	}

	public final void setListener(RGListener listener) {
		ListenerHolder.setListener(listener);
		if (controller != null) {
			controller.setListener(listener);
		}
	}

	public final void queryPoints() {
		// After release, appId and context are null, so this and the other public actions only log
		// and return.
		if (TextUtils.isEmpty(appId) || context == null) {
			Log.e("com.renren.RG", "查询失败，请检查传入参数是否正确，或者是否添加相关权限！");
			return;
		}

		if (controller != null) {
			controller.query();
		}
	}

	public final void consumePoints() {
		if (TextUtils.isEmpty(appId) || context == null) {
			Log.e("com.renren.RG", "消费失败，请检查传入参数是否正确，或者是否添加相关权限！！");
			return;
		}

		if (controller != null) {
			controller.spend();
		}
	}

	public final void openPointsWall() {
		if (TextUtils.isEmpty(appId) || context == null) {
			Log.e("com.renren.RG", "弹出积分墙失败，请检查传入参数是否正确，或者是否添加相关权限！！");
			return;
		}
		if (context != null) {
			Intent intent = new Intent(context, RGActivity.class);
			intent.putExtra("appid", appId);
			intent.putExtra("mode", mode);
			// NEW_TASK is required when starting an activity from a context that may not be an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public final void release() {
		Context oldContext = context;
		// Fields are cleared so the next init builds a fresh instance. The old context is kept
		// only to reach the crash handler.
		context = null;
		appId = null;
		instance = null;
		mode = null;
		controller = null;
		if (oldContext != null) {
			// getInstance returns the already existing handler, so this undoes the earlier
			// register call.
			CrashHandler.getInstance(oldContext).unregister();
		}
		System.gc();
	}

	@Override
	public final void onlineConfigCallback(boolean success, String response) {
		// Failed config callbacks start nothing.
		if (success) {
			if (context != null) {
				Intent intent = new Intent(context, RGActivity.class);
				intent.putExtra("appid", appId);
				intent.putExtra("mode", mode);
				Bundle bundle = new Bundle();
				// The key "configitem" must match the one RGActivity reads. With the config
				// present, the activity skips its own config request.
				bundle.putSerializable("configitem", controller.getResponse());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
