/*
 * Uploads a batch of ad records (ad id, app name, package) as one award request, then updates the
 * local store according to the reply. The post is tried up to three times, with a five-second
 * pause after each null response. The reply is then reduced to a single field before the decision.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.ArrayList;

final class UploadThread extends Thread {
	private Context context;
	private ArrayList items;
	private String ids = "";
	private String names = "";
	private String packages = "";
	private boolean saveFirst = false;

	public UploadThread(Context context, ArrayList items, boolean saveFirst) {
		this.context = context;
		this.items = items;
		this.saveFirst = saveFirst;
	}

	@Override
	public final void run() {
		super.run();
		// With several items, each field is joined with a trailing comma, so ids A and B give
		// "A,B,". One item is sent as-is, and no items leave the fields at their initial values.
		if (items.size() > 1) {
			StringBuffer sbIds = new StringBuffer();
			StringBuffer sbNames = new StringBuffer();
			StringBuffer sbPkgs = new StringBuffer();
			for (ParamHolder param : (ArrayList<ParamHolder>) items) {
				sbIds.append(param.adId).append(",");
				sbNames.append(param.appName).append(",");
				sbPkgs.append(param.packageName).append(",");
			}
			this.ids = sbIds.toString();
			this.names = sbNames.toString();
			this.packages = sbPkgs.toString();
		} else if (items.size() > 0) {
			this.ids = ((ParamHolder) items.get(0)).adId;
			this.names = ((ParamHolder) items.get(0)).appName;
			this.packages = ((ParamHolder) items.get(0)).packageName;
		}
		byte[] params = OffersManager.buildAwardRequest(context, ids, names, packages, "");
		String response = null;
		try {
			for (int i = 0; i < 3; i++) {
				response = HttpHelper.httpPost(context, "http://offers.example/adreq//a/u/upadact.action", params);
				if (response != null) {
					break;
				}
				sleep(5000L);
			}
			response = JsonParser.getFieldOrDefault(response, "");
		} catch (Exception e) {
			e.printStackTrace();
			// A failed post or parse yields null, which then reaches the decision below like any
			// other reply.
			response = null;
		}
		try {
			// 根据返回结果清空本地表，或保存第一项
			if ("".equals(response) && !saveFirst) {
				OfferStore.clearTable(context, "tabel_package");
			} else if (!"".equals(response) && saveFirst) {
				if (items.size() > 0) {
					OfferStore.addParam(context, (ParamHolder) items.get(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
