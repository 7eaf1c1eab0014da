/*
 * Negative-button handler for the DownloadClickListener dialog. It ignores its argument, logs the
 * press and cancels the dialog.
 */
package com.valvibex.xiaomai.download;

import android.content.DialogInterface;
import android.util.Log;

final class CancelListener implements DialogInterface.OnClickListener{

	CancelListener(DownloadClickListener outter) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Log.d("====", "IsNegativeButton");
		dialog.cancel();
	}
}
