/*
 * Builds task rows from a list of maps keyed by "name" and "title". The name picks one of several
 * fixed sets of title, description, button label and icon. Unknown names fall back to the map's
 * title and a default description. Each call first resets the icon and the button, so recycled
 * rows start from the same defaults, and the matching branch then overrides only what differs.
 * setItems swaps the backing list, which takes effect once the caller notifies the list view.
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

public final class TaskListAdapter extends BaseAdapter {
	Context context;
	List items;
	
	public TaskListAdapter(Context context, List items) {
		super();
		this.items = items;
		this.context = context;
	}

	/**
	 * Replaces only the reference; nothing here tells the list view to redraw.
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
			rowView = LayoutInflater.from(context).inflate(
					R.layout.task_act_item, null);
		
		TextView titleView = (TextView) rowView
				.findViewById(R.id.task_title_txt);
		TextView descView = (TextView) rowView
				.findViewById(R.id.task_desc_txt);
		TextView actionButton = (TextView) rowView
				.findViewById(R.id.taskact_button);
		ImageView iconView = ((ImageView) rowView
				.findViewById(R.id.task_icon_img));
		iconView.setBackgroundResource(R.drawable.task_icon_img);
		// A recycled row may come with the button hidden or relabelled by an earlier row.
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText("去完成");

		// Each element must be a HashMap; any other Map type makes this cast throw
		// ClassCastException.
		@SuppressWarnings("unchecked")
		Map<String, Object> item = (HashMap<String, Object>) items.get(position);
		// Both keys must be present with non-null values, because toString is called on them
		// directly; a missing key throws NullPointerException. The title is read even for branches
		// that show only fixed text.
		String itemName = item.get("name").toString();
		String itemTitle = item.get("title").toString();

		// Names are matched exactly, and the first matching branch wins. Branches that never touch
		// the button keep the visible '去完成' default set above.
		if (itemName.equals("新手引导")) {
			titleView.setText(Html.fromHtml("新手引导任务"));
			descView.setText(Html.fromHtml("新手引导任务"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.task_xinshou_img);
		} else if (itemName.equals("推广")) {
			// Html.fromHtml renders the font tag, so this title and description show in red rather
			// than as literal markup.
			titleView.setText(Html.fromHtml("<font color=\"#ff0000\">推广任务</font>"));
			descView.setText(Html
					.fromHtml("<font color=\"#ff0000\">推广轻松赚，送0.9元加永久提成</font>"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.task_tuiguang_img);
		} else if (itemName.equals("签到")) {
			titleView.setText(Html.fromHtml("每日签到"));
			descView.setText(Html
					.fromHtml("<font color=\"#ff0000\">连续签到还会有大礼哦</font>"));
			iconView.setBackgroundResource(R.drawable.task_signin_img);
		} else if (itemName.equals("论坛推广")) {
			titleView.setText(Html.fromHtml("论坛发帖推轻松赚"));
			descView.setText(Html
					.fromHtml("<font color=\"#ff0000\">好帖还能吸引大量用户成为你的被推广人哦</font>"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.task_wenda_img);
		} else if (itemName.equals("应用推广")) {
			titleView.setText(Html.fromHtml("深度玩轻松赚"));
			descView.setText(Html
					.fromHtml("<font color=\"#ff0000\">在应用市场给轻松赚好评即可送2元</font>"));
			// This branch and the market-link branch are the only ones that hide the button.
			actionButton.setVisibility(View.GONE);
			iconView.setBackgroundResource(R.drawable.history_icon);
		} else if (itemName.equals("深度赚")) {
			titleView.setText(Html.fromHtml("深度玩轻松赚2"));
			descView.setText(Html.fromHtml("<font color=\"#ff0000\">大量金币获取</font>"));
			iconView.setBackgroundResource(R.drawable.task_tuiguang_img);
		} else if (itemName.equals("新浪微博")) {
			titleView.setText(Html.fromHtml("关注微博赚金币"));
			descView.setText(Html.fromHtml("每个微博账号可以关注一次"));
			iconView.setBackgroundResource(R.drawable.weibo_icon);
		} else if (itemName.equals("转发新浪微博")) {
			titleView.setText(Html.fromHtml("转发新浪微博赚金币"));
			descView.setText(Html.fromHtml("每日转发新浪微博,赚取金币"));
			iconView.setBackgroundResource(R.drawable.weibo_icon);
		} else if (itemName.equals("转发腾讯微博")) {
			titleView.setText(Html.fromHtml("转发腾讯微博赚金币"));
			descView.setText(Html.fromHtml("每日转发腾讯微博,赚取金币"));
			iconView.setBackgroundResource(R.drawable.qqweibo_icon);
		} else if (itemName.equals("安卓市场")) {
			// This and the following branches show the map's title through Html.fromHtml, so any
			// markup in it is rendered.
			titleView.setText(Html.fromHtml(itemTitle));
			descView.setText(Html.fromHtml("友情链接"));
			actionButton.setVisibility(View.GONE);
			iconView.setBackgroundResource(R.drawable.market_icon);
		} else if (itemName.equals("微博晒单")) {
			titleView.setText(Html.fromHtml(itemTitle));
			descView.setText(Html.fromHtml("发微博赚金币"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.task_shaidan_img);
		} else if (itemName.equals("论坛晒单")) {
			titleView.setText(Html.fromHtml(itemTitle));
			descView.setText(Html.fromHtml("论坛发帖赚金币"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.task_shaidan_img);
		} else if (itemName.equals("QQ晒单")) {
			titleView.setText(Html.fromHtml(itemTitle));
			descView.setText(Html.fromHtml("QQ聊天赚金币"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.task_shaidan_img);
		} else if (itemName.equals("huodong")) {
			titleView.setText(Html.fromHtml(itemTitle));
			descView.setText(Html.fromHtml("点击进入查看详情"));
			actionButton.setText("查看详情");
			iconView.setBackgroundResource(R.drawable.favorites_icon);
		} else {
			// Fallback for any other name: the title is set as plain text, so markup in it shows
			// literally, and the icon stays the default set at the top.
			titleView.setText(itemTitle);
			descView.setText("安装并试用即可获得金币");
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("前往赚钱");
		}

		return rowView;
	}
}
