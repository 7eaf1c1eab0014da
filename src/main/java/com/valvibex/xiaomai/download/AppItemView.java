/*
 * The constructor first lets ActionRowView add the right-hand button, then adds the icon and the
 * name and size texts, placed right of the icon by its id. Icons come from the shared cache and
 * are loaded through ApkUtil only on a miss. The holder gets the views so a list adapter can reuse
 * the row. onPressed and onReleased switch the background for touch feedback, since the button
 * inside does not take the click.
 */
package com.valvibex.xiaomai.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.xiaomai.SdkConfig;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the wall or the banner: icon, name, size and the action button. The holder, when
 * given, gets its views.
 */
public final class AppItemView extends ActionRowView {
	/** Icons by app id for the rows being built; cleared before each new list or banner item. */
	public static Map cache = new HashMap();

	private static final int ICON_ID = 0x7f0a0102;

	public AppItemView(Context context, ViewHolder holder, AppInfo app, int position, int source) {
		super(context);
		setBackgroundColor(Color.WHITE);
		int pad = DisplayUtil.dipToPx(8, SdkConfig.displayScale);
		// There is no right padding because the button keeps its own right margin.
		setPadding(pad, pad, 0, pad);

		ImageView icon = new ImageView(context);
		icon.setId(ICON_ID);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dipToPx(48, SdkConfig.displayScale), DisplayUtil.dipToPx(48, SdkConfig.displayScale));
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		icon.setLayoutParams(iconParams);
		Drawable drawable = (Drawable) cache.get(app.getId());
		if (drawable == null) {
			drawable = ApkUtil.loadIcon(app.getIconUrl());
			// A null icon is stored too, but it reads back as a miss, so it is loaded again next
			// time.
			cache.put(app.getId(), drawable);
		}
		icon.setBackgroundDrawable(drawable);

		TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(15);
		title.setText(app.getName());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title sits right of the icon at the top, while the size text below is aligned to the
		// row's bottom.
		titleParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		titleParams.leftMargin = pad;
		title.setLayoutParams(titleParams);

		TextView size = new TextView(context);
		size.setTextColor(Color.DKGRAY);
		size.setTextSize(11);
		// Sizes are divided by 1,000,000, e.g. 12,500,000 bytes gives 12.5 before SIZE_FORMAT
		// formats it.
		StringBuilder text = new StringBuilder(Constants.SIZE_FORMAT.format(app.getSize() / 1000000f) + " M");
		if (app.getResourceSize() > 0) {
			// Html.fromHtml turns the br tag into a line break, putting the resource size on a
			// second line; it is shown only when above zero.
			text.append("<br/>资源包 " + Constants.RESOURCE_SIZE_FORMAT.format(app.getResourceSize() / 1000000f) + " M");
		}
		size.setText(Html.fromHtml(text.toString()));
		RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		sizeParams.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		sizeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		sizeParams.leftMargin = pad;
		size.setLayoutParams(sizeParams);

		addView(icon);
		addView(title);
		addView(size);
		if (holder != null) {
			holder.icon = icon;
			holder.title = title;
			holder.size = size;
			holder.actionRow = this;
		}
	}

	public void onPressed() {
		setBackgroundColor(Color.parseColor("#DDDDDD"));
	}

	public void onReleased() {
		setBackgroundColor(Color.WHITE);
	}
}
