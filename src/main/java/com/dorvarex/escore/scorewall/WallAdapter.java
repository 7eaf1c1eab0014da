/*
 * List adapter for the offer wall: it keeps a growing list of WallInfo entries and binds each one
 * into a reusable WallItemView. It chooses which score, unit and status texts appear from the
 * entry's state, type and signInDay, together with SdkConfig.signInDays and the adapter's signedIn
 * flag. Each bind attaches fresh click, long-click and reward listeners that hold the adapter, so
 * they can read its context, items and signedIn and update selectedPosition.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvarex.escore.sdk.SdkConfig;
import com.dorvarex.escore.sdk.net.ImageLoader;
import com.dorvarex.escore.sdk.widget.Strings;
import com.dorvarex.escore.sdk.widget.WallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告墙列表适配器
 */
public final class WallAdapter extends BaseAdapter {
    /**
     * Row whose title is marked selected, which lets its marquee title scroll; it starts at 0, and
     * WallItemClickListener updates it on tap.
     */
    private int selectedPosition;
    /**
     * 签到标记，0表示非签到列表
     */
    public int signedIn;
    /**
     * 上下文对象
     */
    Context context;
    /**
     * 列表数据
     */
    List items = null;
    /**
     * 当前控件view
     */
    private WallItemView holder;

    public WallAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取列表信息
     *
     * @return 列表信息
     */
    public final List getItems() {
        return items;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Appends to the existing list without removing duplicates; the list is created even when the
     * argument is null or empty, so getCount then returns 0 with a non-null list.
     */
    public final void addItems(List items) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    /**
     * Sets the list to null rather than emptying it, so getCount reports 0 until addItems runs
     * again.
     */
    public final void clearItems() {
        items = null;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for an empty list; otherwise position goes straight to List.get and must be
        // in range.
        return (items.size() == 0) ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled: a new WallItemView stores itself as its own tag, and a reused
        // convertView gives its holder back through that tag.
        holder = null;
        View v = null;
        if (convertView == null) {
            holder = new WallItemView(this.context);
            v = holder;
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (WallItemView) v.getTag();
        }
        if (selectedPosition == position) {
            holder.titleView.setSelected(true);
        } else {
            holder.titleView.setSelected(false);
        }

        WallInfo wallinfo = (WallInfo) items.get(position);
        // Download count, a bar, then the size with its first three characters dropped, e.g. count
        // 1200 with size "abc5MB" gives "1200|5MB"; size needs at least three characters or
        // substring throws.
        String infoText = new StringBuilder(String.valueOf(wallinfo.downloadCount)).append("|")
                .append(wallinfo.appInfo.size.substring(3)).toString();
        holder.infoView.setText(infoText);
        holder.subtitleView.setText((wallinfo.appInfo.description == null) ? "" : wallinfo.appInfo.description);
        holder.titleView.setText((wallinfo.appInfo.name == null) ? "" : wallinfo.appInfo.name);

        String scoreString = (wallinfo.appInfo.getScore() == null) ? "" : wallinfo.appInfo.getScore();
        holder.scoreText.setText(scoreString);
        String unitText = (wallinfo.appInfo.unit == null) ? "" : wallinfo.appInfo.unit;
        holder.unitText.setText(unitText);
        ImageLoader.INSTANCE.display(this.context, wallinfo.appInfo.iconUrl, holder.iconView, 100, 100);
        // Visibility and unit size are reset on every bind because a recycled view may still carry
        // GONE or 14dp from an earlier row.
        holder.scoreText.setVisibility(View.VISIBLE);
        holder.unitText.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        int constraintType = SdkConfig.signInDays;
        // With SdkConfig.signInDays at 0 the signedIn flag is ignored: signInDay 1 hides score and
        // unit but keeps their space, state 3 or type 1 shows the open text, signInDay 1 otherwise
        // shows the not-ready text at 14dp in the unit slot, and anything else shows the download
        // text.
        if (constraintType == 0) {
            if (wallinfo.signInDay == 1) {
                holder.scoreText.setVisibility(View.INVISIBLE);
                holder.unitText.setVisibility(View.INVISIBLE);
            }
            switch (wallinfo.state) {
                default: {
                    if (wallinfo.type == 1) {
                        holder.statusText.setText(Strings.openText);
                    } else if (wallinfo.signInDay == 1) {
                        holder.scoreText.setVisibility(View.GONE);
                        holder.unitText.setText(Strings.notReadyText);
                        holder.unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        holder.statusText.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                    } else {
                        holder.statusText.setText(Strings.downloadText);
                    }
                    break;
                }
                case 3: {
                    holder.statusText.setText(Strings.openText);
                    break;
                }

            }

        } else {
            // A nonzero signedIn shows the remaining count as signInDays + 1 - signInDay, e.g.
            // signInDays 3 and signInDay 2 give "可签到2次"; signInDay -1 shows the open label
            // instead.
            switch (signedIn) {
                default:
                    holder.scoreText.setVisibility(View.VISIBLE);
                    holder.unitText.setVisibility(View.VISIBLE);
                    if (wallinfo.signInDay != -1) {
                        holder.statusText.setText("可签到"
                                + (SdkConfig.signInDays + 1 - wallinfo.signInDay)
                                + "次");
                    } else {
                        holder.statusText.setText("打开");
                    }
                    break;
                case 0:
                    switch (wallinfo.state) {
                        default: {
                            if (wallinfo.type == 1) {
                                holder.statusText.setText(Strings.openText);
                            } else {
                                // signInDay 0 means the download text; any other value except -1,
                                // up to signInDays + 1, shows the sign-in label, while -1 or a
                                // larger value collapses the row to the not-ready text, e.g.
                                // signInDays 3 with signInDay 5 fails 4 >= 5.
                                switch (wallinfo.signInDay) {
                                    case 0:
                                        holder.statusText.setText(Strings.downloadText);
                                        break;
                                    default: {
                                        if (SdkConfig.signInDays + 1 >= wallinfo.signInDay
                                                && wallinfo.signInDay != -1) {
                                            holder.statusText.setText("签到");
                                        } else {
                                            holder.scoreText
                                                    .setVisibility(View.GONE);
                                            holder.unitText
                                                    .setText(Strings.notReadyText);
                                            holder.unitText
                                                    .setTextSize(
                                                            TypedValue.COMPLEX_UNIT_DIP,
                                                            14);
                                            holder.statusText
                                                    .setVisibility(View.GONE);
                                            holder.statusIcon
                                                    .setVisibility(View.GONE);
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        case 3: {
                            // In state 3 the sign-in label needs signInDay other than 0 and -1 and
                            // no higher than signInDays + 1; otherwise score and status are hidden
                            // and the unit slot shows the open text at 14dp.
                            if (wallinfo.signInDay != 0 && wallinfo.signInDay != -1
                                    && SdkConfig.signInDays + 1 >= wallinfo.signInDay) {
                                holder.statusText.setText("签到");
                            } else {
                                holder.scoreText.setVisibility(View.GONE);
                                holder.unitText.setText(Strings.openText);
                                holder.unitText.setTextSize(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        14);
                                holder.statusText.setVisibility(View.GONE);
                                holder.statusIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }

        // Listeners are replaced on every bind, because a recycled row must act on its current
        // WallInfo and position.
        holder.rewardPanel.setOnClickListener(new WallRewardClickListener(
                this, wallinfo));
        holder.rootLayout.setOnLongClickListener(new WallItemLongClickListener(this,
                holder.titleView));
        holder.rootLayout.setOnClickListener(new WallItemClickListener(this,
                wallinfo, position));
        return v;
    }

}
