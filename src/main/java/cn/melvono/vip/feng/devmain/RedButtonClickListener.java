/*
 * On a tap, sets the DevFuns theme to "red" and then opens DevFuns. The theme is set first so that
 * it is already stored when the screen starts.
 */
package cn.melvono.vip.feng.devmain;

import android.view.View;

final class RedButtonClickListener implements View.OnClickListener {

	final DevInstance instance;

	RedButtonClickListener(DevInstance instance) {
		this.instance = instance;
	}

	@Override
	public final void onClick(View v) {
		DevInstance.setFunsTheme("red");
		DevInstance.startMainActivity();
	}
}
