/*
 * Runs a balance query on a worker thread and reports the result with event 6. It first makes sure
 * an address is stored under RG_Itgl_Addr in the "data" preferences, then appends /query and adds
 * the app parameters with SdkUtils.buildUrl. It fetches the reply, parses it into request.response
 * and posts a CallbackTask to the request's handler. Every outcome posts exactly one callback when
 * a listener is set, and failures of any kind report "网络错误" unless the server sent a nonzero error
 * code.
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

import java.io.InputStream;

/**
 * 查询请求接口逻辑
 * 
 */
final class QueryTask implements Runnable {

	private RGRequest request;

	QueryTask(RGRequest request) {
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
				// commit writes synchronously, so the read just below sees the default address.
				editorAddr.commit();

			}
			// Example: a stored address A becomes A/query before buildUrl adds the query string.
			String newURL = request.context.getSharedPreferences("data",
					Context.MODE_PRIVATE).getString("RG_Itgl_Addr", null)
					+ "/query";
			String queryUrl = SdkUtils.buildUrl(request.context, newURL,
					request.appId, request.devMode);

			Logger.debug("Request_Get" + queryUrl);

			InputStream stream = HttpClient.openStream(queryUrl);

			ConfigItem pointsItem = request.response = ResponseParser
					.parseConfigItem(stream);

			if (pointsItem == null) {
				// 服务器连接失败
				if (request.listener != null) {
					request.handler.post(new CallbackTask(request, 6, false,
							"网络错误", 0));
				}
			} else {
				Logger.log("mGetPointsItem" + pointsItem.getValue());
				// 查询错误码
				if (pointsItem.getErrorCode() != null) {
					// An error code of "0" maps to null, meaning success; a non-numeric code
					// throws and ends in the catch below.
					String errorCode = SdkUtils.errorMessage(pointsItem
							.getErrorCode());


					if (errorCode == null) {
						// 查询余额
						if (pointsItem == null
								|| pointsItem.getValue() == null
								|| pointsItem.getValue().equals("")) {
							if (request.listener != null) {
								request.handler.post(new CallbackTask(request,
										6, false, "网络错误", 0));
							}

						} else {
							if (request.listener != null) {
								// Long.parseLong on a non-numeric value throws, which also ends in
								// the network-error callback.
								request.handler.post(new CallbackTask(request,
										6, true, "查询成功", Long
												.parseLong(pointsItem
														.getValue())));
							}

						}
					} else {
						if (request.listener != null) {
							request.handler.post(new CallbackTask(request, 6,
									false, errorCode, 0));
							return;
						}
					}
				} else {
					// 未返回错误码
					if (request.listener != null) {
						request.handler
								.post(new CallbackTask(request, 6, false, "网络错误",
										0));
					}

				}

			}
		} catch (Exception e) {
			if (request.listener != null) {
				request.handler.post(new CallbackTask(request, 6, false,
						"网络错误", 0));
			}
			Logger.log(e);

		}
	}

}
