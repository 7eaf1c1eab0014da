package com.valvibex.xiaomai;

import android.view.View;

/**
 * Click listener that does nothing. It is set on banner items whose type is not 1.
 */
final class NoOpClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View v) {
	}

}
