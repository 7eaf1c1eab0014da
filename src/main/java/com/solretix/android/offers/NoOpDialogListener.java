/*
 * Dialog button listener with an empty onClick, for buttons that need no action beyond the
 * dialog's own handling.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public final void onClick(DialogInterface dialog, int which) {

    }

}
