/*
 * Adapts a list of maps to lottery rows. Each item must be a HashMap with non-null name and title
 * entries. getView recycles convertView when one is given, fills the title from the map as HTML,
 * and picks the subtitle and icon by name. Position doubles as the row id.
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

public final class PrizeListAdapter extends BaseAdapter {
	Context context;
	List items;
	
	public PrizeListAdapter(Context context,List items) {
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
		TextView txtTitle;
		TextView txtSubTitle;
		TextView txtDetail;
		ImageView imgIcon;

		View rootView = convertView;
		if (rootView==null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.list_item_prize, null);
		}
		txtTitle    = (TextView) rootView.findViewById(R.id.txtListTitle);
		txtSubTitle = (TextView) rootView.findViewById(R.id.txtListSubTitle);
		txtDetail   = (TextView) rootView.findViewById(R.id.txtListDetail);
		imgIcon     = (ImageView)   rootView.findViewById(R.id.imgListIcon);
		// Reset to the default icon on every call, since a recycled row may still carry the
		// lottery image from the item it showed before.
		imgIcon.setBackgroundResource(R.drawable.icon2);

		HashMap<String,Object> map	= (HashMap<String,Object>)items.get(position);
		String name	  = map.get("name").toString();
		String title  = map.get("title").toString();
		// Only the two known names fill the row. Any other name leaves the title, subtitle and
		// detail as the layout or the recycled row left them.
		if (name.equals("免费抽奖")) {
			txtTitle.setText(Html.fromHtml(title));
			txtSubTitle.setText(Html.fromHtml("每日免费摇一摇,各种奖项免费赚"));			
			txtDetail.setVisibility(View.GONE);
			imgIcon.setBackgroundResource(R.drawable.image_lottery);

		} else if (name.equals("付费抽奖")) {
			txtTitle.setText(Html.fromHtml(title));
			txtSubTitle.setText(Html.fromHtml("200金币摇一摇,各种奖项等你拿"));			
			txtDetail.setVisibility(View.GONE);
			imgIcon.setBackgroundResource(R.drawable.image_lottery);
		} 
		return rootView;
	}
}
