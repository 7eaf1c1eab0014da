package com.valvibex.xiaomai.download;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a list row, kept in its tag.
 */
public final class ViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView size;
	public ActionRowView actionRow;
}
