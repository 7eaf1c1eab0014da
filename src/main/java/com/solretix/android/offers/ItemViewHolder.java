package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView descView;
	TextView pointsView;
	TextView statusView;
	TextView extraView;
	TextView actionView;
	int position = -1;
}
