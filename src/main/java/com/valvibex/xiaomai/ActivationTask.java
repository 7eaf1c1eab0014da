/*
 * Checks, on a scheduler thread, whether a newly installed offer app meets its activation
 * condition, and if it does, reports the activation to the server as a signed form post. The
 * session fields, ad id and timestamps are packed into a JSON object under "api", which is sent as
 * the data field next to a signature of that same text. The outcome goes back to the UI thread as
 * a success, rejection or error task posted on the receiver's handler, and each of those tasks
 * reads context and appInfo from this task. Whatever happens, the package's entry in
 * SdkConfig.downloads is removed at the end.
 */
package com.valvibex.xiaomai;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;
import com.valvibex.xiaomai.util.HttpClientHolder;
import com.valvibex.xiaomai.model.ApiResponse;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.DeviceSession;
import com.valvibex.xiaomai.model.DownloadInfo;
import com.valvibex.xiaomai.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 激活任务
 * 
 */
final class ActivationTask implements Runnable
{
	
	private PackageAddedReceiver receiver;
	
	private String packageName;
	
	/**
	 * Package-visible so the posted result tasks can show toasts and credit points with it.
	 */
	Context context ;
	
	AppInfo appInfo;

	public ActivationTask(PackageAddedReceiver receiver,String packageName,Context context,AppInfo appInfo)
	{
		this.receiver = receiver;
		this.packageName = packageName;
		this.context = context;
		this.appInfo = appInfo;
	}

	@Override
	public final void run()
	{
		try
		{
			// If the activation check fails, nothing is sent and no result task is posted, but the
			// downloads entry is still dropped after the try.
			if(ApkUtil.checkActivation(packageName,context,(DownloadInfo) SdkConfig.downloads.get(packageName),"亲，玩的时间太少啦",appInfo.getActiveTime(),true))
			{
				//统计激活
				AppStats.recordActivation(appInfo);
				DebugLog.log("用户完成激活条件,等待服务器验证"+packageName);
				//上报服务器此次完成的激活动作
				// If the session is not initialized, it is rebuilt from the appkey that init saved
				// in preferences.
				if (!DeviceSession.getInstance().isInitialized())
				{
					SharedPreferences sp = context.getSharedPreferences(Constants.PREFS_NAME, 0);
					DeviceSession.getInstance().init(context, sp.getString(Constants.KEY_APPKEY, ""));
				}
				// This local appInfo is read again from the downloads entry, and its id is the one
				// reported. The field passed to the constructor is what the result tasks use.
				AppInfo appInfo = ((DownloadInfo) SdkConfig.downloads.get(packageName)).getAppInfo();
				String adId = null;
				if (appInfo != null)
				{
					adId = appInfo.getId();
				}
				ApiResponse response = new ApiResponse();
				JSONObject apiJsonObject = new JSONObject();
				JSONObject params = new JSONObject();
				params.put(Constants.PARAM_ACTION, Constants.ACTION_ACTIVATE);
				params.put(Constants.PARAM_DEVICE_ID, DeviceSession.getInstance().getDeviceId());
				params.put(Constants.PARAM_CLIENT_ID, DeviceSession.getInstance().getClientId());
				params.put(Constants.PARAM_AD_ID, adId);
				params.put(Constants.PARAM_SESSION_ID, DeviceSession.getInstance().getSessionId());
				params.put(Constants.PARAM_TIME, DisplayUtil.currentTime());
				params.put(Constants.PARAM_LAST_REQUEST, String.valueOf(SdkConfig.lastRequestTime));
				params.put(Constants.PARAM_TOKEN, DeviceSession.getInstance().token);
				apiJsonObject.put("api", params);
				List<BasicNameValuePair> requestList = new ArrayList<BasicNameValuePair>();
				requestList.add(new BasicNameValuePair(Constants.PARAM_DATA, apiJsonObject.toString()));
				// The signature is computed over the same apiJsonObject text that is sent as the
				// data field.
				String sign = DisplayUtil.sign(apiJsonObject.toString());
				requestList.add(new BasicNameValuePair(Constants.PARAM_SIGN, sign));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(requestList, "UTF-8");
				HttpPost httpRequest = new HttpPost(Constants.serverUrl);
				httpRequest.setEntity(entity);
				HttpResponse httpResponse = HttpClientHolder.getClient().execute(httpRequest);
				// On a non-200 status the response keeps the code of the freshly built
				// ApiResponse, and that code picks the branch below.
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					String strResult = DisplayUtil.readStream(httpResponse.getEntity().getContent());
					response = new ApiResponse();
					JSONObject responseJsonObject = new JSONObject(strResult);
					response.setCode(responseJsonObject.getInt("code"));
					responseJsonObject.getString("result");
				}
				// Only a server code of 200 counts as success; any other code posts the rejection
				// task.
				if (response.getCode() == 200)
				{
					DebugLog.log("服务器验证成功" + packageName);
					//标记通知栏通知完毕
					AppListCache.getInstance().markNotified(packageName);
					//发送激活通知
					receiver.handler.post(new ActivationSuccessTask(this));
				}else {
					DebugLog.log("亲，您已经安装过此应用" + packageName);
					receiver.handler.post(new ActivationRejectedTask(this));
				}
			}
		}
		catch (Throwable t)
		{
			// Any failure, such as a network error or an unparsable reply, posts the error task
			// instead.
			DebugLog.log("服务器异常" + packageName);
			receiver.handler.post(new ActivationErrorTask(this));
			t.printStackTrace();
		}
		// This runs after success, rejection, error and a failed check alike, so the receiver
		// ignores a later install of this package until downloads gets a new entry for it.
		SdkConfig.downloads.remove(packageName);
	}
}
