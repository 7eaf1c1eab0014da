/*
 * Runs a spend request on a worker thread with the same steps as QueryTask, but against the
 * /consume path of the address stored under RG_Itgl_Addr, and posts CallbackTask results with
 * event 7. A reply with error code "0" and a non-empty value counts as success; the value's
 * content is not read, and the callback carries 0. A nonzero code posts its message from
 * SdkUtils.errorMessage. A missing reply, missing code or empty value posts "网络错误".
 */
package com.lantetix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lantetix.model.ConfigItem;
import com.lantetix.download.bridge.DownloadBridge;
import com.lantetix.image.Logger;
import com.lantetix.net.HttpClient;
import com.lantetix.net.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * 消费请求接口逻辑
 * 
 * 
 */
final class SpendTask implements Runnable {

	private RGRequest request;

	SpendTask(RGRequest request) {
		this.request = request;
	}

	@Override
	public final void run() {
		try {
			SharedPreferences preferences = request.context
					.getSharedPreferences("data", Context.MODE_PRIVATE);
			String middleUrl = preferences.getString("RG_Itgl_Addr", null);

			if (middleUrl == null || middleUrl.equals("")) {
				// 未存储地址时写入默认地址
				Editor editorAddr = request.context.getSharedPreferences(
						"data", Context.MODE_PRIVATE).edit();
				byte[] decode = DownloadBridge
						.decodeBase64(SdkUtils.INTEGRAL_URL);
				editorAddr.putString("RG_Itgl_Addr", new String(decode));
				// Synchronous write, so the address read below already holds the default when none
				// was stored.
				editorAddr.commit();

			}

			String newURL = request.context.getSharedPreferences("data",
					Context.MODE_PRIVATE).getString("RG_Itgl_Addr", null)
					+ "/consume";

			String spendUrl = SdkUtils.buildUrl(request.context, newURL,
					request.appId, request.devMode);

			Logger.debug("Request_Spend" + spendUrl);
			InputStream stream = HttpClient.openStream(spendUrl);

			ConfigItem spendItem = request.response = ResponseParser
					.parseConfigItem(stream);

			if (spendItem == null) {
				// 服务器连接失败
				if (request.listener != null) {
					request.handler
							.post(new CallbackTask(request, 7, false, "网络错误", 0));
				}
			} else {
				// 消耗错误码
				if (spendItem.getErrorCode() != null) {
					// For example, code "10" posts "消费失败", while "0" goes on to the value check.
					String errorCode = SdkUtils.errorMessage(spendItem
							.getErrorCode());


					if (errorCode == null) {
						if (spendItem == null
								|| spendItem.getValue() == null
								|| spendItem.getValue().equals("")) {
							if (request.listener != null) {
								request.handler.post(new CallbackTask(request,
										7, false, "网络错误", 0));
							}

						} else {
							if (request.listener != null) {
								request.handler.post(new CallbackTask(request,
										7, true, "消费成功", 0));
							}

						}
					} else {
						if (request.listener != null) {
							request.handler.post(new CallbackTask(request, 7,
									false, errorCode, 0));
							return;
						}
					}
				} else {
					// 未返回错误码
					if (request.listener != null) {
						request.handler.post(new CallbackTask(request, 7,
								false, "网络错误", 0));
					}

				}

			}
		} catch (IOException e) {
			// Only an IOException reaches this failure callback; any other exception, such as one
			// from a non-numeric error code, ends the thread without calling the listener.
			if (request.listener != null) {
				request.handler
						.post(new CallbackTask(request, 7, false, "网络错误", 0));
			}
			Logger.log(e);

		}
	}
}
