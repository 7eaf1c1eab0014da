/*
 * Fetches the config reply for a ConfigManager, parses it with RGRequest.parseResponse and reports
 * the outcome to the manager's listener. When the reply enables reporting and a stored key exists,
 * it then refreshes the public key and key version and starts collection and upload. All state
 * lives in the shared manager fields (configData, keyValue, publicKey, keyVersion), which this
 * task writes before calling ConfigManager's static helpers that read them.
 */
package com.lantetix.reportinfo.manager;

import android.text.TextUtils;

import com.lantetix.image.Logger;
import com.lantetix.reportinfo.net.ReportClient;
import com.lantetix.utils.RGRequest;

import java.io.InputStream;
import java.util.HashMap;

/**
 * config.xml加载及解析及上报
 * 
 */
final class ConfigLoadTask implements Runnable {

	private ConfigManager manager;

	ConfigLoadTask(ConfigManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// 组装解析URL
		String url = ConfigManager.getConfigUrl(manager);

		// 获取config.xml
		InputStream stream = ReportClient.requestStream(manager.context, url);
		if (stream != null) {
			Logger.log("获取config信息");
			// 解析config
			manager.configData = RGRequest.parseResponse(stream);

			// 通过读取相关信息对下一步
			if (manager.configData != null) {
				Logger.log("解析config成功");
				// The success callback fires as soon as parsing works, before the enabled flag,
				// key or report URL are looked at.
				manager.listener.onConfigResult(true, manager.requestType);

				// 获取配置config元素参数
				int enabled = manager.configData.getEnabled();
				String configPublicKey = manager.configData.getKey();
				int configKeyVersion = manager.configData.getKeyVersion();
				String reportUrl = manager.configData.getReportUrl();

				// An enabled value of 0 ends the task here, with nothing stored and no report.
				if (enabled != 0) {
					manager.keyValue = ConfigManager.readStoredKey(manager);

					// With no stored key, the public key, version and report steps are all
					// skipped.
					if (!TextUtils.isEmpty(manager.keyValue)) {
						// An empty k element keeps the key saved under "publickey" in prefsName,
						// falling back to the value already in manager.publicKey.
						if (TextUtils.isEmpty(configPublicKey)) {
							// 返回空则读取本地公钥
							manager.publicKey = manager.context
									.getSharedPreferences(manager.prefsName, 0)
									.getString("publickey", manager.publicKey);
							Logger.log("读取本地存储的公钥");
						} else {
							// 存储公钥
							manager.publicKey = configPublicKey;
							ConfigManager.savePublicKey(manager);
							Logger.log("获取新公钥并存储");
						}

						// Only a positive kv replaces and saves the key version; 0 or a negative
						// value keeps the current one.
						if (configKeyVersion > 0) {
							// 存储公钥版本信息
							manager.keyVersion = configKeyVersion;
							ConfigManager.saveKeyVersion(manager);
							Logger.log("获取新公钥版本");
						}

						if (!TextUtils.isEmpty(reportUrl)) {

							Logger.log("信息收集上报");
							// 收集信息
							ConfigManager.collectAndReport(manager);

							// 组装参数
							HashMap params = manager.buildParams();
							if (params != null) {
								// 发送上报请求
								ConfigManager
										.sendReport(manager, reportUrl, params);
							}

						}
					}

				}

			} else {
				// 解析config失败
				manager.listener.onConfigResult(false, manager.requestType);
			}

		} else {
			// 拉取config失败
			manager.listener.onConfigResult(false, manager.requestType);
		}

	}
}
