/*
 * Caches one list row's views so they aren't looked up again; position starts at -1.
 */
package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	ImageView icon;
	TextView category, size, price, name, status, action;
	int position = -1;
}
