/*
 * Shows a short fixed confirmation toast in the wall view's context.
 */
package cn.domob.offer.wall.api;

import android.widget.Toast;

final class SubmitToast implements Runnable {
  final SubmitCallback callback;

  SubmitToast(SubmitCallback c) {
    callback = c;
  }

  @Override
  public final void run() {
    // A duration of 0 is Toast.LENGTH_SHORT.
    Toast.makeText(callback.owner.host
        .getContext(), "提交成功", 0).show();
  }
}
