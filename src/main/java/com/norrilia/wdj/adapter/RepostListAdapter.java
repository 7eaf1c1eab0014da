/*
 * Adapts a list of maps to rows of a repost list, one row per map, each with a text, a
 * repost-state icon and an account-type icon. getView inflates a new row on every call and never
 * reuses convertView. Missing keys fall back to defaults rather than failing.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RepostListAdapter extends BaseAdapter {
	List items;
	Context context;

	public RepostListAdapter(Context context,List items) {
		this.items = items;
		this.context = context;
	}

	/**
	 * 设置数据
	 * @param items 新的数据
	 */
	public final void setItems(List items) {
		// Only swaps the list. The caller must call notifyDataSetChanged for a displayed list to
		// show the new items.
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(context).inflate(R.layout.list_item_repost, null);
		
		ImageView icon = (ImageView)view.findViewById(R.id.frendListIcon);
		TextView text  = (TextView)view.findViewById(R.id.frendListText);
		ImageView repostIcon	 = (ImageView)view.findViewById(R.id.repostIcon);
		
		Map map              = (HashMap)items.get(position);
		
		if(map.get("text")!=null){
			text.setText(map.get("text").toString());
		}
		// Only an explicit today_repost of 0 shows un_repost. A missing value, or any other value
		// such as 1, shows is_repost.
		if(map.get("today_repost")!=null&&map.get("today_repost").toString().equals("0")){
			repostIcon.setBackgroundResource(R.drawable.un_repost);
		}else{
			repostIcon.setBackgroundResource(R.drawable.is_repost);
		}
		
		if(map.get("leixing")!=null&&map.get("leixing").toString().equals("qq")){
			icon.setBackgroundResource(R.drawable.qq_logo);
		}else{
			icon.setBackgroundResource(R.drawable.user_icon);
		}
		
		return view;
	}
}
