package cn.melvono.vip.feng.interstitial;

import android.view.View;

import cn.melvono.vip.feng.model.AdItem;
import cn.melvono.vip.feng.devmain.DevInstance;

final class FlipClickListener implements android.view.View.OnClickListener {

	final InterstitialView interstitial;

	FlipClickListener(final InterstitialView view) {
		super();
		this.interstitial = view;
	}

	public final void onClick(View view) {
		if (DevInstance.redirectToMain) {
			DevInstance.startMainActivity();
		} else {
			DevInstance.downloadEnabled = true;
			((AdItem) interstitial.flipper.getCurrentView().getTag())
					.open(interstitial.context);
		}
	}
}
