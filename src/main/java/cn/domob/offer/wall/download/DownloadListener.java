/*
 * Receives DownloadTask events on the main thread: start, then finish or failure, or repeat when
 * the url is missing or already downloading.
 */
package cn.domob.offer.wall.download;

import cn.domob.offer.wall.api.AdInfo;

/** How an offer's APK download went. */
public interface DownloadListener {
	void onDownloadStart(AdInfo info);

	void onDownloadFinish(AdInfo info);

	void onDownloadFailed(AdInfo info);

	void onDownloadCancel(AdInfo info);

	void onDownloadRepeat(AdInfo info);
}
