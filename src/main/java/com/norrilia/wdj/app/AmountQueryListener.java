/*
 * Handles a points-balance query result by logging and toasting the currency and amount; failed
 * queries are ignored.
 */
package com.norrilia.wdj.app;

import android.util.Log;

import com.pgswap.ads.listener.AdsAmountListener;
import com.norrilia.wdj.util.ToastUtil;

final class AmountQueryListener implements AdsAmountListener {
	@Override
	public final void onAmount(String currencyName, float amount) {
		String info = "查询积分,currency_name:" + currencyName + ",amount:"
				+ amount;
		Log.e("test", info);
		ToastUtil.showToast(this.activity, info);
	}

	@Override
	public final void onAmountFailed(String currencyName) {
	}

	AmountQueryListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
