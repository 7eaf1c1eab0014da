/*
 * Handles the config request that OfferWallController.requestConfig starts. It stores the three
 * report URLs, may download a newer model, and then always opens the wall dialog, even after an
 * error.
 */
package cn.domob.offer.wall.api;

final class ConfigCallback implements DetailListener {
  final OfferWallController owner;

  ConfigCallback(OfferWallController controller) {
    owner = controller;
  }

  @Override
  public final void onDetail(ConfigResponse result) {
    if (result != null) {
        // Each URL is saved only when non-empty, so a response that leaves one out keeps the value
        // stored earlier.
        if (!StringUtils.isEmpty(result.getArp()))
          WallPrefs.getInstance().saveArp(owner.context, result.getArp());
        if (!StringUtils.isEmpty(result.getErp()))
          WallPrefs.getInstance().saveErp(owner.context, result.getErp());
        if (!StringUtils.isEmpty(result.getCrp()))
          WallPrefs.getInstance().saveCrp(owner.context, result.getCrp());

        // Download the model when the server offers a newer version
        if ((result.getModelUrl() != null)
            && !result.getModelUrl().equals("")
            && !result.getModelVersion().equals("")
            && (result.getModelVersion() != null)) {
          String serverVersion = result.getModelVersion();
          String localModelVersion =
              WallPrefs.getInstance().getModelVersion(owner.context);
          // Both versions must be decimal integer strings: a server "3" against a local "2"
          // downloads, while an equal or lower server version does not.
          if (Integer.parseInt(serverVersion) > Integer.parseInt(localModelVersion)) {
            owner.downloadApk(result.getModelUrl(), result.getModelVersion());
          }
        }
    }
    // downloadApk runs the download and extraction on this same thread, so the dialog opens only
    // after they finish.
    owner.showDialog();
  }

  @Override
  public final void onError(ErrorResponse error) {
    // On error the wall still opens, using whatever prefs were stored before.
    owner.showDialog();
  }
}
