package cn.melvono.vip.feng.devfun;

import android.os.AsyncTask;
import android.os.Message;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.CodecUtils;
import cn.melvono.vip.feng.devutils.ServerClient;

final class LoadAppsTask extends AsyncTask {

	final DevFuns funs;

	LoadAppsTask(DevFuns devFuns) {
		super();
		this.funs = devFuns;
	}

	protected final Object doInBackground(Object params[]) {
		ServerClient httpclient = new ServerClient();
		String url = String.valueOf(httpclient.getServerUrl(DevInstance.channelId));
		StringBuilder builder = new StringBuilder(url);
		String prefix = new String(CodecUtils.decode(""));
		url = builder.append(prefix).append("page=").append(funs.page)
				.append("&").append(AppConfig.extraParams).toString();
		DevFuns.log((new StringBuilder("URL>>")).append(url).toString());
		String content = (new ServerClient()).request(funs, url, null, null);
		return Boolean.valueOf(funs.parseAppList(content));
	}

	protected final void onCancelled() {
		super.onCancelled();
	}

	protected final void onPostExecute(Object result) {
		boolean success = ((Boolean) result).booleanValue();
		funs.loaded = true;
		Message message = new Message();
		message.what = 1;
		if (funs.uiHandler != null) {
			funs.uiHandler.sendMessage(message);
		}
		if (success) {
			message = new Message();
			message.what = 0;
			if (funs.uiHandler != null) {
				funs.uiHandler.sendMessage(message);
			}
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		Message message = new Message();
		message.what = 2;
		if (funs.uiHandler != null) {
			funs.uiHandler.sendMessage(message);
		}
	}

	protected final void onProgressUpdate(Object values[]) {
		super.onProgressUpdate((Void[]) values);
	}
}
