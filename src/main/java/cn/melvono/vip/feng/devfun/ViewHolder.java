/*
 * Builds one list row in code and keeps the views that AppAdapter fills on each bind. The root
 * RelativeLayout holds a horizontal content bar and, below it, a white 2dp divider. The bar holds
 * the icon and a vertical column; the column's first part puts the title and the action button
 * side by side, and the subtitle sits under them. Every size is a dp value converted by
 * resourceHelper.dip2px, and each pressed/normal image pair becomes a selector background.
 */
package cn.melvono.vip.feng.devfun;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//ListView列表单项ViewHolder布局
final class ViewHolder {

	/**
	 * Owning screen, used here only for its resourceHelper.
	 */
	final DevFuns funs;

	/**
	 * AppAdapter writes to these five widgets on each bind, and root is the row view it returns.
	 */
	Button     actionButton;
	LinearLayout  content;
	ImageView icon;
	RelativeLayout   root;
	TextView subtitle;
	TextView title;

	public ViewHolder(DevFuns funs, Context con) {
		this.funs = funs;
		root = null;
		content = null;

		// The 5dp margin and the 10dp button padding, both converted to pixels for the
		// screen density.
		int margin = funs.resourceHelper.dip2px(con, 5);
		int padding = funs.resourceHelper.dip2px(con, 10);
		// root sits directly in the ListView, so it takes AbsListView.LayoutParams: -1 fills the
		// width and -2 wraps the height.
		root = new RelativeLayout(con);
		// These fixed IDs are referenced by the RelativeLayout rules below (90906 for the divider,
		// 90908 for the title), so both sides must stay equal.
		root.setId(90905);
		root.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -2));
		content = new LinearLayout(con);
		content.setId(90906);
		content.setOrientation(LinearLayout.HORIZONTAL);
		Drawable normal = funs.resourceHelper.getDrawable(con,"ge_list_bg_unpressed.9.png", null);
		Drawable pressed = funs.resourceHelper.getDrawable(con, "ge_list_bg_pressed.9.png",null);
		// newSelector gets the pressed image first and the normal image second.
		content.setBackgroundDrawable(funs.resourceHelper.newSelector(pressed, normal));
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins go on the left, top and right only; the 2dp divider follows directly under the
		// content.
		para.setMargins(margin, margin, margin, 0);
		root.addView(content, para);

		// 第一层图标
		icon = new ImageView(con);
		icon.setId(90907);
		icon.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
		// Every icon gets the same content description, whatever item it shows.
		icon.setContentDescription("样本科技");
		int iconWidth = funs.resourceHelper.dip2px(con, 48);
		int iconHeight = funs.resourceHelper.dip2px(con, 48);
		android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(
				iconWidth, iconHeight);
		// Centres the 48dp icon in the row.
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		// 8dp gap between the icon and the left edge of the content bar.
		iconParams.leftMargin = funs.resourceHelper.dip2px(con ,8);
		content.addView(icon, iconParams);

		LinearLayout borderlayout = new LinearLayout(con);
		borderlayout.setOrientation(LinearLayout.VERTICAL);
		android.widget.LinearLayout.LayoutParams borderParams = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, -2);
		borderParams.leftMargin = funs.resourceHelper.dip2px(con ,5);
		content.addView(borderlayout, borderParams);

		// innerlayout holds the button and the title side by side within the column.
		RelativeLayout innerlayout = new RelativeLayout(con);
		innerlayout
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						-2, -2));
		borderlayout.addView(innerlayout);

		actionButton = new Button(con);
		actionButton.setId(90908);
		// 10dp padding on every side of the button.
		actionButton.setPadding(padding, padding, padding, padding);
		actionButton.setTextColor(Color.BLACK);
		actionButton.setTextSize(15F);
		android.widget.RelativeLayout.LayoutParams buttonParams = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, -2);
		// The button sits at innerlayout's right edge with a 5dp margin; since innerlayout wraps
		// its content, the width of the title decides where that edge is.
		buttonParams.rightMargin = margin;
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// The normal and pressed variables are reused for the button's own image pair.
		normal = funs.resourceHelper.getDrawable(con,"ge_down.png", null);
		pressed = funs.resourceHelper.getDrawable(con, "ge_down_pressed.png", null);
		actionButton.setBackgroundDrawable(funs.resourceHelper.newSelector(pressed, normal));
		innerlayout.addView(actionButton, buttonParams);

		title = new TextView(con);
		title.setSingleLine(true);
		title.setTextColor(Color.BLACK);
		title.setTextSize(17F);
		android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(
				-2, -2);
		// The title is aligned to the parent's left, kept left of the button (90908) and centred
		// vertically. Changing the button ID breaks the LEFT_OF rule.
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.LEFT_OF, 90908);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		innerlayout.addView(title, titleParams);

		// Added after innerlayout to the vertical column, so the subtitle appears below the title
		// and button.
		subtitle = new TextView(con);
		subtitle.setSingleLine(true);
		subtitle.setTextColor(Color.BLACK);
		android.widget.LinearLayout.LayoutParams subtitleParams = new android.widget.LinearLayout.LayoutParams(
				-2, -2);
		subtitle.setLayoutParams(subtitleParams);
		borderlayout.addView(subtitle);

		RelativeLayout bottomlayout = new RelativeLayout(con);
		// White strip, 2dp high and full width, that separates rows.
		bottomlayout.setBackgroundColor(Color.WHITE);
		int dividerHeight = funs.resourceHelper.dip2px(con, 2);
		android.widget.RelativeLayout.LayoutParams dividerParams = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dividerHeight);
		// The divider goes below the content row (90906).
		dividerParams.addRule(RelativeLayout.BELOW, 90906);
		root.addView(bottomlayout, dividerParams);

	}
}
