/*
 * Opens the offer wall chosen by the "qiang" extra of the activity's launching intent, each branch
 * calling the matching SDK; a value that matches no branch does nothing.
 */
package com.norrilia.wdj.app;

import android.content.Intent;
import android.view.View;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.waps.AppConnect;

import com.valvibex.xiaomai.om;
import com.miji.MijiConnect;
import com.valneno.sdkoffer.QuMiOfConnect;

import net.youmi.android.offers.OffersManager;

final class OfferWallClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		String qiang = this.activity.getIntent().getExtras().getString("qiang");
		if (qiang.equals("点乐")) {
			// Called with no arguments, so this SDK needs no activity here.
			com.dianle.a_2.a();
		} else if (qiang.equals("万普")) {
			AppConnect.getInstance(this.activity).showOffers(this.activity);
		} else if (qiang.equals("有米")) {
			OffersManager.getInstance(this.activity).showOffersWall();
		} else if (qiang.equals("赢告")) {
			com.solretix.android.offers.OffersManager.openOffers(this.activity);
		} else if (qiang.equals("米迪")) {
			// This and the qumi branch pass null instead of the activity.
			com.valvibex.midi.MidiWall.showAppOffers(null);
		} else if (qiang.equals("ader")) {
			com.lantetix.RGSdk.getInstance().openPointsWall();
		} else if (qiang.equals("xiaomai")) {
			om.showZhuamobOffer(this.activity);
		} else if (qiang.equals("qumi")) {
			QuMiOfConnect.getQumiConnectInstance().showOffers(null);
		} else if (qiang.equals("limei")) {
			// Unlike the other branches, this opens a separate activity rather than calling an SDK
			// method directly.
			Intent intent = new Intent(this.activity, LiMeiwallAct.class);
			this.activity.startActivity(intent);
		} else if (qiang.equals("diqi")) {
			DevInstance.startMainActivity();
		} else if (qiang.equals("tianma")) {
			com.pgswap.ads.OffersManager.getInstance(this.activity)
					.showAdsOffers("qsz");
		} else if (qiang.equals("duomeng")) {
			// The show listener is attached before showWall so the wall's show events reach a
			// listener bound to this activity.
			this.activity.domobWall.setShowListener(new DomobWallListener(
					this.activity));
			this.activity.domobWall.showWall();
		} else if (qiang.equals("yijifen")) {
			// Uses the activity's scoreWall field as the wall argument.
			com.dorvarex.escore.scorewall.AdScoreHelper.getInstance(this.activity).showWall(
					this.activity.scoreWall);
		} else if (qiang.equals("mijifen")) {
			MijiConnect.getInstance().showOffers();
		}
	}

	OfferWallClickListener(ActXiazai activity) {
		this.activity = activity;
	}

	final ActXiazai activity;
}
