/*
 * Fills a ListView with app rows from a list of AppItem objects held by the DevFuns screen.
 * getView builds or reuses a ViewHolder row, then sets the icon, title, subtitle and action label
 * for that position. It also attaches two click listeners that launch the app or start its
 * download. The points shown on the label are the item's rate times the score factor from the
 * points helper.
 */
package cn.melvono.vip.feng.devfun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.melvono.vip.feng.devmain.DevInstance;

import java.util.List;

// app下载列表数据填充
final class AppAdapter extends BaseAdapter {

	/**
	 * Owning screen; this adapter and its click listeners reach the counter view, the points
	 * helper, resources and the package manager through it.
	 */
	final DevFuns funs;

	/**
	 * Untyped list: getAppInfo casts each element to AppItem, so any other element type fails with
	 * ClassCastException when it is bound or clicked.
	 */
	private List appList;

	public AppAdapter(DevFuns funs, List items) {
		super();
		this.funs = funs;
		this.appList = items;
	}

	public final AppItem getAppInfo(int position) {
		return (AppItem) this.appList.get(position);
	}

	@Override
	public final int getCount() {
		return appList.size();
	}

	@Override
	public final Object getItem(int position) {
		return getAppInfo(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position is used as the ID, so IDs shift when DevFunsHandler inserts an item at
		// index 0.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		float rate = 1.0f;
		ViewHolder holder;
		View view;
		// Binding any row also refreshes the score counter, when that view exists and the score
		// changed (setting it asks for a new layout, which binds the rows again).
		if (null != funs.countView && !funs.countView.getText().toString()
				.equals(String.valueOf(funs.countHelper.getScore()))) {
			funs.countView.setText(String.valueOf(funs.countHelper.getScore()));
		}
		// The factor is read again on every bind, so a new rate shows on the next redraw without
		// rebuilding the adapter.
		rate = funs.countHelper.getScoreParam();
		// New rows store their ViewHolder as the view tag, and recycled rows read it back; the
		// cast holds because every row view is created here.
		if (convertView == null) {
			// funs is passed twice, once as the owner for resource helpers and once as the Context
			// that builds the views.
			holder = new ViewHolder(funs, funs);
			view = holder.root;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Both the image and the background are reset on each bind, because a recycled row may
		// still show another item's icon; a null icon shows the system default app icon.
		if (getAppInfo(position).getIcon() == null) {
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundDrawable(funs.getResources().getDrawable(
					android.R.drawable.sym_def_app_icon));
		} else {
			holder.icon.setBackgroundDrawable(null);
			holder.icon.setImageBitmap(getAppInfo(position).getIcon());
		}
		holder.title.setText(getAppInfo(position).getTitle());
		holder.subtitle.setText(getAppInfo(position).getSubtitle());
		if (getAppInfo(position).isInstalled()) {
			holder.actionButton.setText("已安装");
		} else {
			if (DevInstance.showPrice == true) {
				// Example: factor 10.0 and item rate 5 give 50; the int cast truncates, so 2.5 × 3
				// = 7.5 shows 7.
				int points = (int) (rate * getAppInfo(position).getRate());
				holder.actionButton.setText(String.valueOf(getAppInfo(position).getSendType())
						+ "送" + points + getAppInfo(position).getUnit());
			} else {
				holder.actionButton.setText("立即下载");
			}
		}
		// New listeners are created on every bind so that a recycled row acts on the item it now
		// shows, not on its previous position.
		holder.actionButton.setOnClickListener(new AppButtonClickListener(this,position));
		// Non-focusable children leave the row clickable as a ListView item, because a focusable
		// child takes the focus away from the row.
		holder.actionButton.setFocusable(false);
		holder.content.setFocusable(false);
		holder.content.setOnClickListener(new AppIconClickListener(this,position));
		return view;
	}
}
