/*
 * Turns a list of AppRecord entries into history rows. Each row shows a fixed icon, a trimmed
 * getAuthor text, a label and a signed amount taken from getSize. getDownloads picks the sign: 0
 * gives a '+' credit with a label chosen from getRating, and 1 gives a '-' debit with one fixed
 * label. Callers may swap the list through setItems, and rows are reused through convertView.
 */
package com.norrilia.wdj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilia.wdj.app.R;
import com.norrilia.wdj.model.AppRecord;

import java.util.List;

public final class HistoryListAdapter extends BaseAdapter {
	Context context;
	List items;
	
	public HistoryListAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
	}

	/**
	 * Only replaces the reference; the list view shows the new rows once the caller calls
	 * notifyDataSetChanged on this adapter.
	 */
	public final void setItems(List items) {
		this.items = items;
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
		// The position doubles as the id, so an id names a different record after setItems swaps
		// the list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A new row is inflated only when the list offers no recycled one. Passing a null parent
		// means the layout root's parameters are not resolved against the list.
		if (rowView == null)
			rowView = LayoutInflater.from(context).inflate(
					R.layout.history_item, null);
		ImageView iconView = ((ImageView) rowView
				.findViewById(R.id.leixin_icon_img));

		iconView.setBackgroundResource(R.drawable.history_icon);

		TextView balanceTxt = ((TextView) rowView
				.findViewById(R.id.balance_change_txt));
		TextView leixingTxt = ((TextView) rowView
				.findViewById(R.id.leixing_change_txt));
		TextView timeTxt = ((TextView) rowView
				.findViewById(R.id.time_txt_lishi));

		AppRecord lishi = (AppRecord) items.get(position);

		Log.d("LishiListAdapter", "lishi.getLeixing:" + lishi.getRating());
		
		// Drops the first five characters, so an author string shorter than five characters makes
		// substring throw. A 19-character string shows its last 14.
		timeTxt.setText(lishi.getAuthor().substring(5));
		if (lishi.getDownloads() == 0) {
			String txt;
			// Exact codes are tested in order, around a single 101–199 range test. 199 matches its
			// own earlier branch, 150 falls into the range label, and 451 is never in the range.
			// Any code not listed gets the generic last label.
			if (lishi.getRating() == 333)
				txt = "签到賺金币";
			else if (lishi.getRating() == 199)
				txt = "推广賺金币(第一次)";
			else if (lishi.getRating() == 200)
				txt = "推广賺金币";
			else if (lishi.getRating() == 444)
				txt = "深度轻松赚赚金币";
			else if (lishi.getRating() > 100 && lishi.getRating() < 200)
				txt = "提成赚金币";
			else if (lishi.getRating() == 451)
				txt = "微博推广赚金币";
			else if (lishi.getRating() == 452)
				txt = "论坛推广赚金币";
			else if (lishi.getRating() == 453)
				txt = "QQ推广赚金币";
			else if (lishi.getRating() == 500)
				txt = "关注新浪微博赚金币";
			else if (lishi.getRating() == 501)
				txt = "转发新浪微博赚金币";
			else if (lishi.getRating() == 511)
				txt = "转发腾讯微博赚金币";
			else if (lishi.getRating() == 600)
				txt = "免费抽奖得金币";
			else if (lishi.getRating() == 602)
				txt = "收费抽奖得金币";
			else if (lishi.getRating() == 5)
				txt = "体验应用一区加金币";
			else if (lishi.getRating() == 8)
				txt = "体验应用二区加金币";
			else if (lishi.getRating() == 9)
				txt = "体验应用三区加金币";
			else if (lishi.getRating() == 10)
				txt = "体验应用四区加金币";
			else if (lishi.getRating() == 12)
				txt = "体验应用五区加金币";
			else if (lishi.getRating() == 13)
				txt = "体验应用六区加金币";
			else if (lishi.getRating() == 14)
				txt = "体验应用七区加金币";
			else if (lishi.getRating() == 16)
				txt = "体验应用九区加金币";
			else if (lishi.getRating() == 17)
				txt = "体验应用十区加金币";
			else if (lishi.getRating() == 18)
				txt = "体验应用十一区加金币";
			else if (lishi.getRating() == 19)
				txt = "体验应用十二区加金币";
			else if (lishi.getRating() == 20)
				txt = "体验应用十三区加金币";
			else if (lishi.getRating() == 21)
				txt = "体验应用十四区加金币";
			else
				txt = "体验应用加金币";

			leixingTxt.setText(txt);
			// A credit shows the size with a leading plus; size 30 shows '+30'.
			balanceTxt.setText("+" + lishi.getSize());
		} else {
			// Only value 1 counts as a debit; it gets a fixed label and a leading minus.
			if (lishi.getDownloads() == 1) {
				leixingTxt.setText("消费金币");
				balanceTxt.setText("-" + lishi.getSize());
			}
		}
		
		return rowView;
	}
}
