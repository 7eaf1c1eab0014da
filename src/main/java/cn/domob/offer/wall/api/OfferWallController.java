/*
 * Public entry point that sets the publisher and user ids and starts config, points and consume
 * requests. requestConfig leads to ConfigCallback, which may download a model and then opens the
 * wall through ShowDialogTask. The ready flag allows only one wall at a time.
 */
package cn.domob.offer.wall.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

public class OfferWallController {
  private OfferWallShowListener listener;
  WallView view;
  Dialog dialog;
  PointsChangeListener pointsListener;
  OrderListener orderListener;
  Context context;
  /**
   * True when no wall is open; requestConfig clears it, and dismiss or the dialog's dismiss
   * listener sets it again.
   */
  boolean ready = true;
  private String appKey;

  /**
   * The ids go into static PublisherConfig, so the most recently built controller's values apply
   * to every request; an empty or null user id is stored as "".
   */
  public OfferWallController(Context context, String appKey, String userId) {
    this.context = context;
    this.appKey = appKey;
    PublisherConfig.setPublisherId(this.appKey);
    if (!StringUtils.isEmpty(userId)) {
      PublisherConfig.setUserId(userId);
    } else {
      PublisherConfig.setUserId("");
    }
  }

  public final OfferWallShowListener getListener() {
    return listener;
  }

  public final void requestConfig(OfferWallShowListener listener) {
    // A second call while a wall is pending or open is ignored, and its listener is not stored.
    if (!ready) {
      return;
    }
    ready = false;
    this.listener = listener;
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("model_v", WallPrefs.getInstance().getModelVersion(context));
    param.put("orid", "" + System.currentTimeMillis());
    // Device initialization runs only while DeviceInitializer.initialized is false, and a
    // CodecException from it is ignored.
    if (!DeviceInitializer.initialized) {
      try {
        DeviceInitializer initializer = new DeviceInitializer(context);
        initializer.init();
      } catch (CodecException e) {
      }
    }
    new OfferWallClient(context).requestDetail(new ConfigCallback(this), param);
  }

  public final void requestPoints(PointsChangeListener pointsListener) {
    this.pointsListener = pointsListener;
    HashMap<String, String> param = new HashMap<String, String>();
    // last_ts and orid both hold the current time in milliseconds.
    param.put("last_ts", String.valueOf(System.currentTimeMillis()));
    param.put("orid", "" + System.currentTimeMillis());
    new OfferWallClient(context).requestPoints(new PointsRefreshCallback(this), param);
  }

  public final void requestConsume(OrderListener callback, String cpt) {
    orderListener = callback;
    HashMap<String, String> param = new HashMap<String, String>();
    param.put("cpt", cpt);
    param.put("orid", "" + System.currentTimeMillis());
    new OfferWallClient(context).requestConsume(new ConsumeCallback(this), param);
  }

  /**
   * Device info is collected first, then the download and extraction run on the calling thread.
   */
  public final void downloadApk(String url, String modelVer) {
    DeviceInfo.collect(context);
    FileDownloader.download(url, modelVer, context);
  }

  /**
   * The context must be an Activity, because the dialog is built on its UI thread.
   */
  public final void showDialog() {
    ((Activity) context).runOnUiThread(new ShowDialogTask(this));
  }

  /**
   * Call only after the dialog has been shown, because dialog is dereferenced here and then
   * cleared along with view.
   */
  public final void dismiss() {
    if (listener != null) {
      listener.onWallDismissed();
    }
    ready = true;
    dialog.dismiss();
    view = null;
    dialog = null;
  }
}
