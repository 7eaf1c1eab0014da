/*
 * Forwards a click on the dialog's OK button to its positive listener with -1, the value of
 * DialogInterface.BUTTON_POSITIVE.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class PositiveClickListener implements android.view.View.OnClickListener {
	final ConfirmDialog dialog;

	PositiveClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.positiveListener.onClick(dialog, -1);
	}
}
