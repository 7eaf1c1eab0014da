package com.welrerio.download.service;

import com.welrerio.ge.model.DownloadItem;
import com.welrerio.ge.model.DownloadSession;

/**
 * DownService 的下载结果回调（在下载线程里调用）
 */
public interface DownloadListener {

	void onDownloadFinished(DownloadItem item);

	/** @param errorCode 1 地址 404，2 md5 验证失败，4 地址错误 */
	void onDownloadFailed(DownloadItem item, int errorCode);

	void onDownloadCanceled(DownloadSession session);

	/** @param speed 每秒字节数 */
	void onDownloadProgress(DownloadItem item, int speed, int done, int size);
}
