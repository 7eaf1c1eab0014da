package com.norrilia.wdj.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norrilia.wdj.app.ShakeActivity;

import java.util.Map;

final class LotteryItemClickListener implements AdapterView.OnItemClickListener {
	final LotteryView owner;

	LotteryItemClickListener(LotteryView paramLotteryView) {
		this.owner = paramLotteryView;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {

		// The position indexes owner.items directly. This holds only while the list has no header
		// views.
		Map localHashMap   = (Map)this.owner.items.get(paramInt);
		Log.i("qsz", localHashMap.get("name").toString());

			// Compared against the names set in LotteryView. Any other name does nothing.
			if (localHashMap.get("name").equals("免费抽奖")) {
				Intent localIntent = new Intent(this.owner.context, ShakeActivity.class);
				localIntent.putExtra("type", ShakeActivity.freeType);
				this.owner.context.startActivity(localIntent);

			} else if (localHashMap.get("name").equals("付费抽奖")) {
				Intent localIntent = new Intent(this.owner.context, ShakeActivity.class);
				localIntent.putExtra("type", ShakeActivity.paidType);
				this.owner.context.startActivity(localIntent);

			} 
	}
}
