/*
 * Click handler that calls repost() on QQWeiboRepostAct only for the send button; clicks from any
 * other view are ignored.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class RepostButtonClickListener implements View.OnClickListener {
	final QQWeiboRepostAct activity;

	RepostButtonClickListener(QQWeiboRepostAct activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_repost_sendBtn:
			activity.repost();
			break;
		}
	}
}
