/*
 * Opens the shake screen for the tapped lottery row, passing ShakeActivity.freeType or paidType in
 * the type extra according to the row's name.
 */
package com.norrilia.wdj.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.norrilia.wdj.app.ShakeActivity;

import java.util.Map;

final class LotteryItemClickListener implements AdapterView.OnItemClickListener {
	final LotteryView owner;

	LotteryItemClickListener(LotteryView lotteryView) {
		this.owner = lotteryView;
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View view, int position, long id) {

		// position indexes the same list LotteryView gave the adapter, so each row maps to its own
		// map. A name other than the two known ones opens nothing.
		Map item   = (Map)this.owner.items.get(position);
		Log.i("qsz", item.get("name").toString());

			if (item.get("name").equals("免费抽奖")) {
				Intent intent = new Intent(this.owner.context, ShakeActivity.class);
				intent.putExtra("type", ShakeActivity.freeType);
				this.owner.context.startActivity(intent);

			} else if (item.get("name").equals("付费抽奖")) {
				Intent intent = new Intent(this.owner.context, ShakeActivity.class);
				intent.putExtra("type", ShakeActivity.paidType);
				this.owner.context.startActivity(intent);

			} 
	}
}
