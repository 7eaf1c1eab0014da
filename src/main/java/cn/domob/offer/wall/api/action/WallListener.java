/*
 * Receives load outcomes from UrlDialog: success or failure, a cancel when the page is closed
 * before loading ended, and then always the close.
 */
package cn.domob.offer.wall.api.action;

import cn.domob.offer.wall.api.AdInfo;

/** What became of a page opened in the in-app browser. */
public interface WallListener {
	void onLoadSuccess(AdInfo info);

	void onLoadFailed(AdInfo info);

	void onLoadCancel(AdInfo info);

	void onCloseLandingPage(AdInfo info);
}
