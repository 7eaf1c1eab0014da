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
			String adId5 = (String) msg.obj;
			if (!TextUtils.isEmpty(adId5)) {
				bridge.callJs("DownloadWait", adId5, null);			
				Logger.log("id=" + adId5 + "：暂停下载通知界面刷新");
			}
			break;
		case 249:// 等待下载
			String adId2 = (String) msg.obj;
			if (!TextUtils.isEmpty(adId2)) {
				bridge.callJs("DownloadPause", adId2, null);
				Logger.log("id=" + adId2 + "：等待下载通知界面刷新");
			}
			break;
		case 250:// 开始下载
			String adId3 = (String) msg.obj;
			if (!TextUtils.isEmpty(adId3)) {
				bridge.callJs("DownloadStart", adId3, null);				
				Logger.log("id=" + adId3 + "：开始下载通知界面刷新");
			}
			break;
		case 254:// 下载进度通知界面刷新
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (HashMap<String, Object>) msg.obj;

			if (map != null) {
				String adId = (String) map.get("id");
				int progress = (Integer) map.get("pro");
				JSONObject json = new JSONObject();
				try {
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
			String adId7 = (String) msg.obj;
			if (!TextUtils.isEmpty(adId7)) {
				bridge.callJs("DownloadComplete", adId7, null);
				Logger.log("id=" + adId7 + "：下载成功通知界面刷新");			
			}
			break;
		case 252:// 下载失败通知
			String adId6 = (String) msg.obj;
			if (!TextUtils.isEmpty(adId6)) {
				bridge.reportError(adId6);
			}
			break;
		}
	}
	
}
