/*
 * Timer task that, when run, restarts the receiver's current record by name, schedules a
 * RefreshTask on the receiver's shared monitorTimer after intervalSeconds, then bumps the record's
 * count, stamps its time and saves it through OfferStore.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

final class AlarmTask extends TimerTask {

	final AlarmReceiver receiver;
	final Context context;

	AlarmTask(AlarmReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		receiver.returnHomeAndRestart(context, receiver.currentRecord.name);

		if (receiver.monitorTimer == null) {
			// The timer is created lazily and kept on the receiver, so later runs reuse it.
			receiver.monitorTimer = new Timer();
		}
		receiver.monitorTimer.schedule(new RefreshTask(this),
				receiver.intervalSeconds * 1000);

		// count is stored as a decimal string: "3" becomes "4", and a non-numeric value throws
		// NumberFormatException.
		receiver.currentRecord.count = (Integer
				.parseInt(receiver.currentRecord.count) + 1) + "";
		receiver.currentRecord.time = AppUtils.currentTime();
		OfferStore.save(context, receiver.currentRecord);
	}
}
