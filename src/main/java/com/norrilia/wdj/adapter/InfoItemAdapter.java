/*
 * Renders a list of ContactBean elements as rows showing address, nickname and phone. The list is
 * fixed at construction, and getView inflates a new row on every call instead of reusing
 * convertView.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.ContactBean;

import java.util.List;

public final class InfoItemAdapter extends BaseAdapter {

	Context context;
	List items;

	public InfoItemAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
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
		// Each element of items must be a ContactBean, or the cast throws ClassCastException.
		ContactBean contact = (ContactBean) items.get(position);
		// 读取xml模版转化为一个view
		LayoutInflater inflater = LayoutInflater.from(context);
		View rowView = inflater.inflate(R.layout.info_item, null);
		TextView addressTxt = (TextView) rowView
				.findViewById(R.id.xml_info_item_email_textview);
		TextView nicknameTxt = (TextView) rowView
				.findViewById(R.id.xml_info_item_nickname_textview);
		TextView phoneTxt = (TextView) rowView
				.findViewById(R.id.xml_info_item_phone_textview);
		// The view whose id names an email shows the contact's getAddress() value.
		addressTxt.setText(contact.getAddress());
		nicknameTxt.setText(contact.getNickname());
		phoneTxt.setText(contact.getPhone());

		return rowView;
	}
}
