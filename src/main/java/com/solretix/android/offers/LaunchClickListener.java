/*
 * Handles a tap on an offer row. It launches the offer's installed app and records its reward, or
 * removes the offer from the stored and shown lists if no launch intent exists.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

final class LaunchClickListener implements View.OnClickListener {

	final SignInAdapter adapter;
	final Offer offer;

	LaunchClickListener(SignInAdapter offerListAdapter2, Offer offer) {
		this.adapter = offerListAdapter2;
		this.offer = offer;
	}

	@Override
	public final void onClick(View view) {
		PackageManager pm = adapter.context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(offer.getPackageName());
		// With no launch intent, the offer is dropped from OfferStore by source and from the
		// adapter's list, and the list is redrawn.
		if (intent == null) {
			OfferStore.removeOffer(adapter.context, offer.getSource());
			adapter.offers.remove(offer);
			adapter.notifyDataSetChanged();
			Toast.makeText(adapter.context, offer.getName() + "此应用不存在", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (!AppUtils.isNetworkAvailable(adapter.context)) {
				Toast.makeText(adapter.context, "没有可用的网络,请连接后重试", Toast.LENGTH_LONG).show();
			} else {
				// The reward is recorded before the launch. A non-numeric reward amount throws
				// here, which skips the launch and shows the failure toast.
				OffersManager.changeScore(adapter.context, Integer.parseInt(offer.getRewardAmount()), 3, offer, null, null);
				adapter.context.startActivity(intent);
			}
		} catch (Exception e) {
			Toast.makeText(adapter.context, offer.getName() + "应用打开失败", Toast.LENGTH_LONG).show();
		}
	}

}
