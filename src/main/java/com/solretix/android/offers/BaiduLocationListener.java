package com.solretix.android.offers;

/**
 * Implements a() of com.baidu.location.b by calling c() on the shared
 * LocationHelper.locationClient.
 */
public final class BaiduLocationListener implements com.baidu.location.b{

	@Override
	public final void a() {
		LocationHelper.locationClient.c();
	}
	
}
