/*
 * Turns download status messages into drawUI calls on the bridge's web views, on the looper the
 * handler was built on. DownloadResultReceiver posts the messages: 248 calls DownloadWait, 249
 * DownloadPause, 250 DownloadStart, 253 DownloadComplete, and 252 goes through reportError to
 * DownloadError. 254 carries a map with the ad id and progress. An empty ad id, a null map or any
 * other code does nothing.
 */
package com.lantetix.download.bridge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lantetix.image.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class BridgeHandler extends Handler {	
	private DownloadBridge bridge;
	
	BridgeHandler(DownloadBridge bridge){
		this.bridge = bridge;
	}
	
	@Override
	public final void handleMessage(Message msg) {		 
		switch (msg.what) {
		case 248:// 暂停下载
			String waitAdId = (String) msg.obj;
			if (!TextUtils.isEmpty(waitAdId)) {
				bridge.callJs("DownloadWait", waitAdId, null);			
				Logger.log("id=" + waitAdId + "：暂停下载通知界面刷新");
			}
			break;
		case 249:// 等待下载
			String pauseAdId = (String) msg.obj;
			if (!TextUtils.isEmpty(pauseAdId)) {
				bridge.callJs("DownloadPause", pauseAdId, null);
				Logger.log("id=" + pauseAdId + "：等待下载通知界面刷新");
			}
			break;
		case 250:// 开始下载
			String startAdId = (String) msg.obj;
			if (!TextUtils.isEmpty(startAdId)) {
				bridge.callJs("DownloadStart", startAdId, null);				
				Logger.log("id=" + startAdId + "：开始下载通知界面刷新");
			}
			break;
		case 254:// 下载进度通知界面刷新
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (HashMap<String, Object>) msg.obj;

			if (map != null) {
				String adId = (String) map.get("id");
				// The "pro" value is unboxed to int, so the map must hold an Integer there;
				// DownloadResultReceiver always puts one.
				int progress = (Integer) map.get("pro");
				JSONObject json = new JSONObject();
				try {
					// The progress is sent as a JSON object, so 42 becomes {"progress":42},
					// appended as the third drawUI argument.
					json.put("progress", progress);
					bridge.callJs("DownloadProgress",
							adId, json);
					Logger.log("id=" + adId + "：下载进度通知界面刷新=" + progress);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 253:// 下载成功通知界面刷新
			String completeAdId = (String) msg.obj;
			if (!TextUtils.isEmpty(completeAdId)) {
				bridge.callJs("DownloadComplete", completeAdId, null);
				Logger.log("id=" + completeAdId + "：下载成功通知界面刷新");			
			}
			break;
		case 252:// 下载失败通知
			String errorAdId = (String) msg.obj;
			if (!TextUtils.isEmpty(errorAdId)) {
				bridge.reportError(errorAdId);
			}
			break;
		}
	}
	
}
