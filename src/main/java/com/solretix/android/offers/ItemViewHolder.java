/*
 * Holds the icon, text and button views of one list row, with a position that defaults to -1.
 */
package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView descView;
	TextView pointsView;
	TextView downloadButton;
	TextView installButton;
	TextView actionView;
	int position = -1;
}
