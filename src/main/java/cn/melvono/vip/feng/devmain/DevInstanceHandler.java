/*
 * Handler that initSdk creates and onCreate posts runnables to; it defines no message codes, so
 * any message it receives is ignored.
 */
package cn.melvono.vip.feng.devmain;

import android.os.Handler;
import android.os.Message;

public final class DevInstanceHandler extends Handler {

	final DevInstance instance;

	public DevInstanceHandler(DevInstance instance) {
		this.instance = instance;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		}
	}
}
