/*
 * Shows a short toast with the current channel name and id when a title or ad view is
 * long-pressed.
 */
package cn.melvono.vip.feng.event;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.melvono.vip.feng.devmain.DevInstance;

/**
 * 长按标题或广告：提示当前渠道
 */
public final class LongClickListener implements View.OnLongClickListener {

	private final Context context;

	public LongClickListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(context, "渠道：" + DevInstance.channelName + " " + DevInstance.channelId, Toast.LENGTH_SHORT)
				.show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
