/*
 * Handles three help buttons by view id: one starts an UpdateTask on a background thread with the
 * user and handler, one copies the hint text to the clipboard with a toast, and one copies it and
 * opens a share chooser. Each id is checked separately, so only its own branch runs.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.view.View;

import com.norrilia.wdj.task.UpdateTask;
import com.norrilia.wdj.util.ToastUtil;

final class TGHelpClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.tghelpButton1) {
			// Runs off the UI thread; results reach the activity's handler.
			new Thread(new UpdateTask(this.activity, this.activity.user,
					this.activity.handler)).start();
		}

		if (view.getId() == R.id.tghelpButton2) {
			ToastUtil.showToast(this.activity, "您的专属APK下载地址已复制");
			this.activity.clipboard.setText(this.activity.hintText.getText()
					.toString());
		}

		if (view.getId() == R.id.tghelpButton3) {
			// Copies before sharing so the text is also on the clipboard.
			this.activity.clipboard.setText(this.activity.hintText.getText()
					.toString());
			Intent sendIntent = new Intent("android.intent.action.SEND");
			sendIntent.setType("text/plain");
			sendIntent.putExtra("android.intent.extra.SUBJECT", "111");
			// Shared text is the desc string resource followed by the hint text.
			sendIntent.putExtra("android.intent.extra.TEXT",
					this.activity.getResources().getString(R.string.desc)
							+ this.activity.hintText.getText().toString());
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.activity.startActivity(Intent.createChooser(sendIntent, "分享"));
		}
	}

	TGHelpClickListener(ActTGHelp activity) {
		this.activity = activity;
	}

	final ActTGHelp activity;
}
