/*
 * Feeds a list view with exchange-record rows, one per AppInfo element of items. getView reuses
 * convertView when it is given. It fills each row with a fixed icon, a date, a status label and a
 * detail line, reading each AppInfo getter as the row field set below rather than by its name.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.AppInfo;

import java.util.List;

public final class ExchangeRecordAdapter extends BaseAdapter {
	List items;
	Context context;

	// 定义一个数组用来装各种消息
	String[] statusLabels = new String[] { "兑换中", "已兑换", "驳回" };

	public ExchangeRecordAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * Swaps the backing list only; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.exchange_record_row, null);
		}
		ImageView logoImg = (ImageView) rowView
				.findViewById(R.id.xml_exchange_record_logo_imageview);
		TextView detailTxt = (TextView) rowView
				.findViewById(R.id.xml_exchange_record_content_textview);
		TextView statusTxt = (TextView) rowView
				.findViewById(R.id.xml_exchange_record_status_all_textview);
		TextView dateTxt = (TextView) rowView
				.findViewById(R.id.xml_exchange_record_date_textview);
		AppInfo appInfo = (AppInfo) items.get(position);
		logoImg.setBackgroundResource(R.drawable.ic_launcher);

		// Shows the first ten characters of getImageUrl(), so that string must be at least ten
		// characters long or subSequence throws.
		dateTxt.setText(appInfo.getImageUrl().subSequence(0, 10));
		statusTxt.setText(statusLabels[appInfo.getSales()]);
		String detail = "";
		// getTotalCount() picks the detail format and getPrice() fills in the amount; e.g. count 2
		// with price 50 gives 手机充值50元, and any count other than 1, 2 or 3 leaves the detail empty.
		if (appInfo.getTotalCount() == 1) {
			detail = "兑换QB" + appInfo.getPrice() + "个";
		} else if (appInfo.getTotalCount() == 2) {
			detail = "手机充值" + appInfo.getPrice() + "元";
		} else if (appInfo.getTotalCount() == 3) {
			detail = "兑换现金" + appInfo.getPrice() + "元";
		}
		detailTxt.setText(detail);
		return rowView;
	}
}
