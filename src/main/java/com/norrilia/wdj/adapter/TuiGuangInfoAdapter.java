/*
 * Renders promotion-info rows from Map elements keyed by TuiGuangInfoAct's key constants, showing
 * index, name, creation time and earnings. getView reuses convertView when it is given and calls
 * toString() on each value, so all four keys must map to non-null values.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.app.TuiGuangInfoAct;

import java.util.List;
import java.util.Map;

public final class TuiGuangInfoAdapter extends BaseAdapter {
	List items;
	Context context;

	public TuiGuangInfoAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards, as
	 * MainView.updateList does for its own adapter.
	 */
	public final void setItems(List items) {
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	// 重载这个方法
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(context);
			rowView = inflater
					.inflate(R.layout.tuiguanginfo_row, null);
		}
		TextView indexTxt = (TextView) rowView
				.findViewById(R.id.xml_tuiguang_info_index_textview);
		TextView nameTxt = (TextView) rowView
				.findViewById(R.id.xml_tuiguang_info_name_textview);
		TextView dateTxt = (TextView) rowView
				.findViewById(R.id.xml_tuiguang_info_date_textview);
		TextView amountTxt = (TextView) rowView
				.findViewById(R.id.xml_tuiguang_info_amount_textview);
		// Rows are read as plain Maps, so a value's type matters only through its toString() text.
		Map item = (Map) items.get(position);
		indexTxt.setText(item.get(TuiGuangInfoAct.keyIndex).toString());
		nameTxt.setText(item.get(TuiGuangInfoAct.keyName).toString());
		dateTxt.setText(item.get(TuiGuangInfoAct.keyCreateTime).toString()
				);
		amountTxt.setText(item.get(TuiGuangInfoAct.keyEarnings).toString());
		return rowView;
	}
}
