package com.lantetix.utils;

/** Hands the web views' events (see AdContainerLayout.dispatchEvent) to an AdLoader. */
public class JsEventRelay {
	AdLoader adLoader;

	public JsEventRelay(AdLoader adLoader) {
		this.adLoader = adLoader;
	}
}
