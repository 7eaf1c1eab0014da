/*
 * Sends a wall view's requests and reports: the offer-list request, complaint submission, and
 * track, report and impression pings. The three ping targets come from the URLs ConfigCallback
 * stored in WallPrefs, and single-offer pings carry a signature when a tr value is given.
 */
package cn.domob.offer.wall.api;

import java.util.HashMap;

class OfferActionHandler {
  /**
   * Starts as an empty OfferResponse. OfferResponseCallback.onList replaces it with the parsed
   * list, or with null when parsing failed.
   */
  OfferResponse response = new OfferResponse();
  WallView host;
  OfferWallController controller;
  String trackUrl;
  String reportUrl;
  String impressionUrl;

  /**
   * The URLs are read once here, so a config saved later does not change this handler.
   */
  OfferActionHandler(WallView parent, OfferWallController c) {
    host = parent;
    controller = c;
    trackUrl = WallPrefs.getInstance().getArp(host.getContext());
    reportUrl = WallPrefs.getInstance().getErp(host.getContext());
    impressionUrl = WallPrefs.getInstance().getCrp(host.getContext());
  }

  /**
   * rpURL carries the target URL inside the parameter map passed to ReportSender; id is added only
   * when non-null.
   */
  private void send(String url, String type, String id, String tr) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("rpURL", url);
    if (id != null) {
      params.put("id", id);
    }
    params.put("type", type);
    if (tr != null) {
      // The signature covers the publisher id, the environment data and tr, and its random value
      // and verify code are sent with it so they can be checked together.
      SignResult vc = SignatureBuilder.buildSignature(PublisherConfig.getPublisherId(),
          EnvironmentInfo.getData(host.getContext()), tr);
      params.put("tr", tr);
      params.put("rnd", vc.getRandom());
      params.put("vcode", vc.getVerifyCode());
    }
    ReportSender.sendReport(host.getContext(), params);
  }

  public final OfferResponse getResponse() {
    return response;
  }

  protected final void submitInfo(String name, String qq, String email) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("name", name);
    params.put("id", qq);
    params.put("email", email);
    // orid is the current time in milliseconds, used as a per-request value.
    params.put("orid", "" + System.currentTimeMillis());
    // The qq value goes under the "id" key. SubmitCallback shows a toast only on success.
    new OfferWallClient(host.getContext()).requestComplaint(new SubmitCallback(this),
        params);
  }

  /**
   * Despite the name, this requests the offer list; OfferResponseCallback stores the reply and
   * hands it to the view.
   */
  protected final void requestOrderId() {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("orid", "" + System.currentTimeMillis());
    new OfferWallClient(host.getContext()).requestList(new OfferResponseCallback(this),
        params);
  }

  protected final void sendImpression(String type, String id, String tr) {
    send(impressionUrl, type, id, tr);
  }

  protected final void sendReport(String type, String id, String tr) {
    send(reportUrl, type, id, tr);
  }

  protected final void sendTrack(String type, String id, String tr) {
    send(trackUrl, type, id, tr);
  }

  /**
   * ids and trs go as single strings exactly as given, always to the report URL, and no signature
   * is added here.
   */
  protected final void sendReportBatch(String type, String ids, String trs) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("rpURL", reportUrl);
    params.put("type", type);
    params.put("ids", ids);
    params.put("trs", trs);
    ReportSender.sendReport(host.getContext(), params);
  }
}
