package cn.melvono.vip.feng.devfun;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {

	final DevFuns funs;

	CloseClickListener(DevFuns devFuns) {
		super();
		this.funs = devFuns;
	}

	public final void onClick(View v) {
		funs.finish();
	}
}
