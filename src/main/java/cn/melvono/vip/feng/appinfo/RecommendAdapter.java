/*
 * Builds one row view per recommended app for a ListView: a full-width RelativeLayout holding a
 * horizontal strip with the app's logo and a vertical stack of its title and recommendation text.
 * The rows' data comes from the RecommendTask objects in the list that RecommendTask.parseJson
 * fills, read through their getters. getView ignores convertView, so every call builds a new row
 * from scratch. Taps on a row's content go to an AppItemButtonListener built with this adapter and
 * that row's item.
 */
package cn.melvono.vip.feng.appinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.vip.feng.devutils.ResourceHelper;

import java.util.List;

public final class RecommendAdapter extends BaseAdapter
{
	/**
	 * Used to create every view and to turn dp values into pixels.
	 */
	Context context = null;
	private List items = null;
	/**
	 * The task that built this adapter; getView itself does not read it.
	 */
	final RecommendTask owner;

	public RecommendAdapter(RecommendTask task, Context context, List list)
	{
		super();
		owner = task;
		this.context = null;
		items = null;
		this.context = context;
		items = list;
	}

	public final int getCount()
	{
		// The list passed from onPostExecute is never null and has at least one item there.
		return items.size();
	}

	public final Object getItem(int position)
	{
		return items.get(position);
	}

	public final long getItemId(int position)
	{
		// Ids are positions, so they stay stable only while the list order is unchanged.
		return (long)position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Every item must be a RecommendTask; any other type in the list throws ClassCastException
		// here.
		RecommendTask app = (RecommendTask)items.get(position);

		// offset (7dp) insets the row content on all sides; margin (5dp) spaces the text block
		// from the logo and the top.
		int offset = ResourceHelper.dip2px(context, 7);
		int margin = ResourceHelper.dip2px(context,5);

		int logoSize = ResourceHelper.dip2px(context, 48);

		RelativeLayout itemLayout = new RelativeLayout(context);
		// AbsListView.LayoutParams is used because the ListView is the row's direct parent.
		AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(itemLayoutParams);

		final LinearLayout itemContentView = new LinearLayout(context);
		itemContentView.setOrientation(LinearLayout.HORIZONTAL);

		Drawable unpressed = ResourceHelper.getDrawable(context, "ge_list_bg_unpressed.9.png", null);
		Drawable pressed = ResourceHelper.getDrawable(context, "ge_list_bg_pressed.9.png", null);
		// The two nine-patch images are combined into a selector so the row content shows a
		// pressed state.
		itemContentView.setBackgroundDrawable(ResourceHelper.newSelector(pressed, unpressed));

		RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relative.setMargins(offset, offset, offset, offset);
		itemContentView.setLayoutParams(relative);

		Bitmap bitMap = app.getLogo();
		//icon
		ImageView mLogo = new ImageView(context);
		mLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mLogo.setContentDescription("");
		// The logo is applied as the background, so it fills the 48dp square; the scale type set
		// above governs only an image source, which is never set.
		Drawable d = new BitmapDrawable(bitMap);
		mLogo.setBackgroundDrawable(d);
		LinearLayout.LayoutParams mLogoParams = new LinearLayout.LayoutParams(logoSize, logoSize);
		// 8dp left margin on top of the 7dp content inset keeps the logo off the row's edge.
		mLogoParams.leftMargin = ResourceHelper.dip2px(context, 8);
		mLogoParams.gravity = Gravity.CENTER_VERTICAL;
		itemContentView.addView(mLogo, mLogoParams);

		// title and recommendation text
		LinearLayout contentTxtLayout = new LinearLayout(context);
		contentTxtLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The text block gets a 5dp gap on the left and top only.
		contentTxtParams.setMargins(margin, margin, 0, 0);
		itemContentView.addView(contentTxtLayout, contentTxtParams);

		String name = app.getTitle();
		TextView mTitle = new TextView(context);
		mTitle.setSingleLine(true);
		mTitle.setText(name);
		mTitle.setTextSize(17);
		mTitle.setTextColor(Color.BLACK);

		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitle.setLayoutParams(mTitleParams);
		contentTxtLayout.addView(mTitle);

		String recommend = app.getRecommend();
		TextView mRecommend = new TextView(context);
		mRecommend.setText(recommend);
		mRecommend.setTextColor(Color.BLACK);
		mRecommend.setSingleLine(true);
		// 2dp top padding separates the recommendation line from the title.
		int mRecommendPadding = ResourceHelper.dip2px(context, 2);
		mRecommend.setPadding(0, mRecommendPadding, 0, 0);
		LinearLayout.LayoutParams mReconmmendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mRecommend.setLayoutParams(mReconmmendParams);
		contentTxtLayout.addView(mRecommend);

		itemLayout.addView(itemContentView);
		itemContentView.setFocusable(false);
		// Because the content view has its own click listener, taps on it are handled here and not
		// passed on to the list's item click listener set in onPostExecute.
		itemContentView.setOnClickListener(new AppItemButtonListener(this, app));

		return itemLayout;
	}

}
