package com.norrilia.wdj.app;

import cn.melvono.vip.feng.appinfo.c;
import cn.melvono.vip.feng.f.a_2;

/**
 * Offer-wall callback that ignores both results.
 */
final class EmptyCallback implements a_2 {
	final ActXiazai activity;

	EmptyCallback(ActXiazai activity) {
		this.activity = activity;
	}

	@Override
	public final void a(int value) {
	}

	@Override
	public final void a(c result) {
	}
}
