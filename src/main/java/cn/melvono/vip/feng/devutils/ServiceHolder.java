/*
 * Holds the single connection for the download service. DownloadTask.execute binds only while this
 * field is null.
 */
package cn.melvono.vip.feng.devutils;

import android.content.ServiceConnection;

/**
 * 绑定中的下载服务连接，退出时由 DevInstance.releaseServices 与 DevFuns.finish 解绑
 */
public final class ServiceHolder {

	private ServiceHolder() {
	}

	public static ServiceConnection connection = null;
}
