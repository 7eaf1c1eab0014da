package com.solretix.android.offers;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

final class AlarmTask extends TimerTask {

	final AlarmReceiver receiver;
	final Context context;

	AlarmTask(AlarmReceiver r, Context c) {
		receiver = r;
		context = c;
	}

	@Override
	public final void run() {
		receiver.returnHomeAndRestart(context, receiver.currentOffer.name);

		if (receiver.monitorTimer == null) {
			receiver.monitorTimer = new Timer();
		}
		receiver.monitorTimer.schedule(new RefreshTask(this),
				receiver.intervalSeconds * 1000);

		receiver.currentOffer.iconUrl = (Integer
				.parseInt(receiver.currentOffer.iconUrl) + 1) + "";
		receiver.currentOffer.category = AppUtils.currentTime();
		OfferStore.save(context, receiver.currentOffer);
	}
}
