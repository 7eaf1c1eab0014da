/*
 * Background thread that builds the init payload for OffersManager.appContext and posts it once.
 * The response is ignored, and a failure is only printed, with no retry.
 */
package com.solretix.android.offers;

final class UploadInfoThread extends Thread {

	@Override
	public final void run() {
		byte[] initStr = null;

		initStr = OffersManager.buildInitRequest(OffersManager.appContext);

		try {
			HttpHelper.httpPost(OffersManager.appContext,
					"http://jf.adserver.example/adreq/a/u/upinfo.action", initStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
