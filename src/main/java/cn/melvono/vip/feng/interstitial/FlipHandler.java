package cn.melvono.vip.feng.interstitial;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.melvono.vip.feng.model.AdItem;
import cn.melvono.vip.feng.devutils.Logger;

final class FlipHandler extends Handler {

	final InterstitialView interstitial;

	FlipHandler(InterstitialView view) {
		super();
		interstitial = view;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 100:
			ImageView adView = (ImageView) message.obj;
			interstitial.flipper.addView(adView);
			interstitial.container.removeAllViews();
			interstitial.flipper.startFlipping();
			interstitial.container.addView(interstitial.flipper);
			Logger.log("GEInter", (new StringBuilder(
					"interViewFlipper.getChildCount()="))
					.append(interstitial.flipper.getChildCount()).append("\t")
					.append(((AdItem) adView.getTag()).describe())
					.toString());
			break;
		default:
			break;
		}
	}
}
