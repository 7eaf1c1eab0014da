/*
 * Timer task that resets AlarmReceiver's monitor timer and then makes the wrapped AlarmTask's
 * receiver restart from its current record's url, using that task's context.
 */
package com.solretix.android.offers;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	RefreshTask(AlarmTask alarmTask) {
		this.task = alarmTask;
	}

	@Override
	public final void run() {
		AlarmReceiver.resetMonitorTimer();
		task.receiver.returnHomeAndRestart(task.context, task.receiver.currentRecord.url);
	}

	final AlarmTask task;
}
