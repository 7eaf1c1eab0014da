/*
 * Long-press handler that marks the row's title selected, letting its marquee scroll.
 */
package com.dorvarex.escore.scorewall;

import android.view.View;
import android.widget.TextView;

/**
 * 广告墙列表点击长按监听器
 */
final class WallItemLongClickListener implements View.OnLongClickListener {
    final WallAdapter adapter;
    /**
     * 文本控件
     */
    private final TextView titleView;

    WallItemLongClickListener(WallAdapter adapter, TextView titleView) {
        this.adapter = adapter;
        this.titleView = titleView;
    }

    @Override
    public final boolean onLongClick(View v) {
        titleView.setSelected(true);
        // Returning true consumes the long press, so no click fires when the finger lifts.
        return true;
    }
}
