/*
 * Handles ActQianDao's check-in button. A second check-in on the same day is refused by comparing
 * today's formatted date with the date kept in preferences. Otherwise an AppRecord is built from
 * the current time, the activity's requestCode and the username, and ActivateTask sends it on a
 * worker thread that reports to activity.handler.
 */
package com.norrilia.wdj.app;

import android.view.View;
import android.widget.Toast;

import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.AppRecord;
import com.norrilia.wdj.task.ActivateTask;

import java.util.Date;

final class CheckInClickListener implements View.OnClickListener {
	final ActQianDao activity;

	CheckInClickListener(ActQianDao acti) {
		activity = acti;
	}

	public final void onClick(View view) {
		switch (view.getId()) {

		case R.id.quluButton:

			// With no stored date the default "-1" is compared, so a first check-in passes.
			if (activity.dateFormat.format(new Date()).equals(activity.prefs.getString(activity.prefsDateKey, "-1"))) {
				ActQianDao.showAlert(activity, "今天已领取过了!您可以去赚钱通道做任务,赚取大量金币哦!", "提示");
				return;
			}

			// The button stays disabled until the reply arrives. The IMEI failure path re-enables
			// it because no request is sent.
			activity.checkInButton.setEnabled(false);
			
			AppRecord record = new AppRecord();
			record.setAuthor(activity.dateTimeFormat.format(new Date()));
			record.setRating(activity.requestCode);	
			record.setName(activity.user.getUsername());
			AccountLoader account = new AccountLoader(activity);
			if (!account.checkImei()){
				Toast.makeText(activity, "本地错误IM", Toast.LENGTH_LONG).show();
				activity.checkInButton.setEnabled(true);
				return;
			}
			
			new Thread(new ActivateTask(activity,
					record, activity.handler)).start();

			break;

		}
	}

}
