/*
 * Receives one outcome per LaunchAction run: success, a failsafe link, a failed launch, or a toast
 * when the offer carries extra text.
 */
package cn.domob.offer.wall.api.action;

import cn.domob.offer.wall.api.AdInfo;

/** What became of a launch the wall asked for. */
public interface AdActionListener {
	void onActionSuccess(AdInfo info);

	void onFailsafeResult(String url, AdInfo info);

	void onLaunchFailed(AdInfo info);

	void onToastMessage(AdInfo info);
}
