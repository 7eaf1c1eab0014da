package com.solretix.android.offers;

final class UploadInfoThread extends Thread {

	@Override
	public final void run() {
		byte[] initStr = null;

		initStr = OffersManager2.buildInitRequest(OffersManager2.appContext);

		try {
			HttpHelper.httpPost(OffersManager2.appContext,
					"http://jf.adserver.example/adreq/a/u/upinfo.action", initStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
