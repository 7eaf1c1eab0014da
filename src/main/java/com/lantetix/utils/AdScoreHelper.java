package com.lantetix.utils;

/** The JsEventRelay of a WebViewContainer. */
public final class AdScoreHelper extends JsEventRelay {
	public AdScoreHelper(AdLoader adLoader) {
		super(adLoader);
	}
}
