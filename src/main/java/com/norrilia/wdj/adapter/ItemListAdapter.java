/*
 * Adapts a list of AppDetail objects into rows of the shenqing_act_item layout, each showing the
 * entry's size, name and version in three text views. Rows are reused from convertView when the
 * list offers one; otherwise they are inflated without a parent.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.AppDetail;

import java.util.List;

public final class ItemListAdapter extends BaseAdapter {


	Context context;
	List items;
	
	public ItemListAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every element of items must be an AppDetail, or this cast throws ClassCastException.
		AppDetail app = (AppDetail) items.get(position);
		View rowView = convertView;
		if (rowView == null)
			rowView = LayoutInflater.from(this.context).inflate(
					R.layout.shenqing_act_item, null);
		
		TextView size = (TextView) rowView
				.findViewById(R.id.shenqing_size_txt);
		TextView name = (TextView) rowView
				.findViewById(R.id.shenqing_name_txt);
		TextView version = (TextView) rowView
				.findViewById(R.id.shenqing_version_txt);
		
		// All three texts are set on every call, so a recycled row never keeps values from its
		// previous position.
		size.setText(app.getSize());
		name.setText(app.getName());
		version.setText(app.getVersion());
		
		return rowView;
	}
}
