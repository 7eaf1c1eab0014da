/*
 * Opens ActLogin and closes the current screen, using the context of the GuideSlideView it was
 * built with.
 */
package com.norrilia.wdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norrilia.wdj.app.ActLogin;

final class LoginClickListener implements View.OnClickListener {
	final GuideSlideView holder;


	LoginClickListener(GuideSlideView holder) {
		super();
		this.holder = holder;
	}
	

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(holder.context, ActLogin.class);
		// holder.context must be an Activity because it is cast for finish() right after the
		// start.
		holder.context.startActivity(intent);
		((Activity) holder.context).finish();
	}


}
