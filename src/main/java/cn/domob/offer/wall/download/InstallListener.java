/*
 * DownloadManager calls this once per queued offer when the system installs that offer's package.
 */
package cn.domob.offer.wall.download;

import cn.domob.offer.wall.api.AdInfo;

/** Told when a downloaded offer app has been installed. */
public interface InstallListener {
	void onInstallSuccess(AdInfo info);
}
