/*
 * Forwards a click on the dialog's cancel button to its negative listener with -2, the value of
 * DialogInterface.BUTTON_NEGATIVE.
 */
package com.norrilia.wdj.app;

import android.view.View;

final class NegativeClickListener implements android.view.View.OnClickListener {
	final ConfirmDialog dialog;

	NegativeClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.negativeListener.onClick(dialog, -2);
	}
}
