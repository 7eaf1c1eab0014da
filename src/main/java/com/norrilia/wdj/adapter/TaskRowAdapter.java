/*
 * Renders task rows from HashMap elements with name, title and miaoshu keys, reusing convertView
 * when it is given. The row's position picks its icon. Title and miaoshu are rendered as HTML, and
 * name decides the action label.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.wdj.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaskRowAdapter extends BaseAdapter {
	List items;
	Context context;

	public TaskRowAdapter(Context context, List items) {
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rowView = inflater.inflate(R.layout.task_row, null);
		}
		TextView titleTxt = (TextView) rowView
				.findViewById(R.id.task_row_title_textview);
		TextView detailTxt = (TextView) rowView
				.findViewById(R.id.task_row_detail_textview);
		TextView statusTxt = (TextView) rowView
				.findViewById(R.id.task_row_status_textview);
		ImageView logoImg = (ImageView) rowView
				.findViewById(R.id.task_row_logo_imageview);
		// Only positions 0 to 8 have an icon; a row at position 9 or later shows none.
		int iconRes = 0;
		switch(position){
		case 0:
			iconRes = R.drawable.xin0;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 1:
			iconRes = R.drawable.xin1;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 2:
			iconRes = R.drawable.xin2;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 3:
			iconRes = R.drawable.xin3;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 4:
			iconRes = R.drawable.xin4;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 5:
			iconRes = R.drawable.xin5;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 6:
			iconRes = R.drawable.xin6;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 7:
			iconRes = R.drawable.xin7;
            logoImg.setBackgroundResource(iconRes);
			break;
		case 8:
			iconRes = R.drawable.xin8;
            logoImg.setBackgroundResource(iconRes);
			break;
		default:
			// Resource 0 removes the background, so a recycled view that showed an icon at
			// positions 0 to 8 is cleared here.
			logoImg.setBackgroundResource(iconRes);
			break;
		}
		// Elements must be HashMaps with non-null name, title and miaoshu values, since each is
		// cast and passed to toString().
		Map item = (HashMap) items.get(position);
		String taskName = item.get("name").toString();
		String title = item.get("title").toString();
		String description = item.get("miaoshu").toString();
		// Html.fromHtml lets the title and description carry simple HTML markup such as bold text
		// or line breaks.
		titleTxt.setText(Html.fromHtml(title));
		detailTxt.setText(Html.fromHtml(description));
		// Only a row named 兑换 shows 前往兑换; every other row shows 前往赚钱.
		if (taskName != null && taskName.equals("兑换")) {
			statusTxt.setText("前往兑换");
		}else {
			statusTxt.setText("前往赚钱");
		}
		return rowView;
	}
}
