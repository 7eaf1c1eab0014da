/*
 * Builds a new WallView and a translucent, title-less dialog for the controller and shows it,
 * running on the Activity's UI thread through showDialog.
 */
package cn.domob.offer.wall.api;

import android.app.Dialog;
import android.content.DialogInterface;

final class ShowDialogTask implements Runnable {
  final OfferWallController owner;

  ShowDialogTask(OfferWallController host) {
    owner = host;
  }

  @Override
  public final void run() {
    // A new view and dialog are built on every run, replacing the controller's earlier ones.
    owner.view = new WallView(owner.context, owner);
    owner.dialog = new Dialog(owner.context, android.R.style.Theme_Translucent_NoTitleBar);
    owner.dialog.setContentView(owner.view);
    // however the wall closes, it may be shown again
    owner.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        owner.ready = true;
      }
    });
    // The view starts loading before the dialog is shown.
    owner.view.refresh();
    owner.dialog.show();
  }
}
