/*
 * Builds one offer-wall row entirely in code: a fixed-height horizontal bar holding an icon
 * column, a stretching text column and a right-hand reward column. The view only sets up layout,
 * colours and default texts. WallAdapter fills the public text and image fields on each bind,
 * toggles their visibility and attaches listeners to rootLayout and rewardPanel.
 */
package com.dorvarex.escore.scorewall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.device.AssetDrawableLoader;
import com.dorvarex.escore.sdk.device.DeviceUtils;

/**
 * 积分列表内容项：展示积分墙列表内容，显示应用名称，简介，积分信息
 *
 */
public final class WallItemView extends LinearLayout {
    /**
     * 应用图标
     */
    public ImageView iconView;
    /**
     * 标题文本信息
     */
    public TextView titleView, subtitleView, infoView;
    /**
     * 积分区信息
     */
    public TextView scoreText, statusText, unitText;

    /**
     * IconView的父容器
     */
    private LinearLayout iconContainer;
    /**
     * 文本信息父容器
     */
    private LinearLayout textContainer;
    /**
     * 积分区域
     */
    public LinearLayout rewardPanel, statusRow;
    /**
     * 积分信息父容器
     */
    private LinearLayout rightContainer;
    /**
     * 主布局容器
     */
    public LinearLayout rootLayout;
    /**
     * 状态图标
     */
    public ImageView statusIcon;

    /**
     * Children are created and nested in a fixed order, and every pixel size goes through
     * DeviceUtils.dpToPx with the given context.
     */
    public WallItemView(Context context) {
        super(context);
        /**
         * 主布局容器（横向线性容器，依次添加图标容器，文本容器，积分信息容器。）
         */
        this.rootLayout = new LinearLayout(context);
        // Row height is fixed at 72; the width fills the parent.
        this.rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DeviceUtils
                .dpToPx(context, 72)));
        this.rootLayout.setOrientation(HORIZONTAL);
        this.rootLayout.setBackgroundColor(Color.rgb(77, 89, 103));
        /**
         * 图标装饰线
         */
        LinearLayout ivRightLine = new LinearLayout(context);
        // A 5-wide, full-height accent strip sits left of the icon, in the same colour as the
        // score and unit texts.
        ivRightLine.setLayoutParams(new LayoutParams(DeviceUtils.dpToPx(context, 5),
                LayoutParams.FILL_PARENT));
        ivRightLine.setBackgroundColor(Color.rgb(59, 228, 189));
        /**
         * 图标
         */
        this.iconView = new ImageView(context);
        LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(context, 48), DeviceUtils.dpToPx(context, 48));
        // Top and bottom margins of 7 around the 48-high icon take 62 of the 72 row height.
        iconViewLayoutParams.topMargin = DeviceUtils.dpToPx(context, 7);
        iconViewLayoutParams.leftMargin = DeviceUtils.dpToPx(context, 12);
        iconViewLayoutParams.bottomMargin = DeviceUtils.dpToPx(context, 7);
        this.iconView.setLayoutParams(iconViewLayoutParams);
        /**
         * 图标容器
         */
        this.iconContainer = new LinearLayout(context);
        this.iconContainer.setLayoutParams(new LayoutParams(DeviceUtils.dpToPx(context, 64),
                LayoutParams.FILL_PARENT));
        // Centre gravity centres the icon vertically in the full-height column.
        this.iconContainer.setGravity(Gravity.CENTER);
        this.iconContainer.addView(ivRightLine);
        this.iconContainer.addView(this.iconView);
        // Index 0 makes the icon column the first child; the text and right columns are later
        // appended after it with getChildCount.
        this.rootLayout.addView(this.iconContainer, 0);
        /**
         * 文本标题
         */
        this.titleView = new TextView(context);
        RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleViewLayoutParams.leftMargin = DeviceUtils.dpToPx(context, 12);
        titleViewLayoutParams.rightMargin = DeviceUtils.dpToPx(context, 10);
        this.titleView.setLayoutParams(titleViewLayoutParams);
        this.titleView.setTextColor(Color.rgb(255, 255, 255));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        this.titleView.getPaint().setFakeBoldText(true);
        // Single line with marquee ellipsizing, repeated without limit (-1); a TextView marquee
        // only runs while the view is selected, which WallAdapter and the long-press listener
        // switch on.
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.titleView.setMarqueeRepeatLimit(-1);
        // Id 1001 is the anchor named by the subtitle's BELOW rule.
        this.titleView.setId(1001);
        /**
         * 文本简介
         */
        this.subtitleView = new TextView(context);
        RelativeLayout.LayoutParams subtitleViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleViewLayoutParams.addRule(RelativeLayout.BELOW, 1001);
        subtitleViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        subtitleViewLayoutParams.topMargin = DeviceUtils.dpToPx(context, 0);
        subtitleViewLayoutParams.leftMargin = DeviceUtils.dpToPx(context, 12);
        subtitleViewLayoutParams.rightMargin = DeviceUtils.dpToPx(context, 10);
        this.subtitleView.setLayoutParams(subtitleViewLayoutParams);
        this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        this.subtitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        this.subtitleView.setId(1002);
        this.subtitleView.setTextColor(Color.rgb(168, 173, 179));
        /**
         * 文本下载用户数以及包大小
         */
        this.infoView = new TextView(context);
        LinearLayout.LayoutParams infoViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoViewLayoutParams.rightMargin = DeviceUtils.dpToPx(context, 10);
        this.infoView.setLayoutParams(infoViewLayoutParams);
        this.infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        this.infoView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        this.infoView.setId(1004);
        this.infoView.setTextColor(Color.rgb(168, 173, 179));
        /**
         * 文本容器
         */
        this.textContainer = new LinearLayout(context);
        LinearLayout.LayoutParams textContainerLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
        textContainerLayoutParams.leftMargin = DeviceUtils.dpToPx(context, 12);
        textContainerLayoutParams.topMargin = DeviceUtils.dpToPx(context, 2);
        this.textContainer.setOrientation(VERTICAL);
        this.textContainer.setLayoutParams(textContainerLayoutParams);
        // Children stack top to bottom in this add order, so the download-count and size line sits
        // between the title and the description.
        this.textContainer.addView(this.titleView);
        this.textContainer.addView(this.infoView);
        this.textContainer.addView(this.subtitleView);
        this.textContainer.setOrientation(VERTICAL);
        this.rootLayout.addView(this.textContainer, this.rootLayout.getChildCount());

        /**
         * 线条
         */
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(context, 2), DeviceUtils.dpToPx(context, 60));
        // A 2-wide, 60-high divider image loaded from the asset line_h.jpg separates the text from
        // the reward column.
        ImageView line = new ImageView(context);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("line_h.jpg", context));
        // 积分
        this.rewardPanel = new LinearLayout(context);
        // The reward panel is 58 wide and full height, with score, unit and status row stacked and
        // centred; because WallAdapter gives it its own click listener, taps inside it do not
        // reach rootLayout's click listener.
        LinearLayout.LayoutParams rewardLayoutParams = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(context, 58), LayoutParams.FILL_PARENT);
        this.rewardPanel.setLayoutParams(rewardLayoutParams);
        this.rewardPanel.setGravity(Gravity.CENTER);
        this.rewardPanel.setOrientation(VERTICAL);

        // 积分数值
        this.scoreText = new TextView(context);
        this.scoreText.setTextColor(Color.rgb(59, 228, 189));
        // Score text is drawn at 16 with a bold typeface plus fake bold painting, in the accent
        // colour.
        this.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.scoreText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.scoreText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams scoreLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.scoreText.setLayoutParams(scoreLayoutParams);

        // 单位
        this.unitText = new TextView(context);
        this.unitText.setTextColor(Color.rgb(59, 228, 189));
        // The unit starts at 8, the size WallAdapter restores on each bind before enlarging it to
        // 14 for not-ready or open texts.
        this.unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        this.unitText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.unitText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams unitLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unitLayoutParams.topMargin = DeviceUtils.dpToPx(context, 5);
        this.unitText.setLayoutParams(unitLayoutParams);
        // The default unit text means gold coins; WallAdapter overwrites it with appInfo.unit or
        // an empty string on every bind.
        this.unitText.setText("金币");

        // 下载图标以及状态信息
        this.statusRow = new LinearLayout(context);
        LinearLayout.LayoutParams statusRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        statusRowLayoutParams.topMargin = DeviceUtils.dpToPx(context, 5);
        this.statusRow.setLayoutParams(statusRowLayoutParams);
        // The status row spans the panel width and centres its label and icon horizontally, 5
        // below the unit.
        this.statusRow.setGravity(Gravity.CENTER_HORIZONTAL);

        this.statusText = new TextView(context);

        LinearLayout.LayoutParams statusTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.statusText.setLayoutParams(statusTextLayoutParams);

        this.statusText.setTextColor(Color.rgb(255, 255, 255));
        // At 7 this is the smallest text in the row.
        this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);

        this.statusIcon = new ImageView(context);
        LinearLayout.LayoutParams statusIconLayoutParams = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(context, 10), DeviceUtils.dpToPx(context, 10));
        statusIconLayoutParams.leftMargin = DeviceUtils.dpToPx(context, 2);
        this.statusIcon.setLayoutParams(statusIconLayoutParams);
        // A 10-by-10 icon from the asset download01.png sits 2 right of the label; WallAdapter
        // hides label and icon together with GONE in collapsed states.
        this.statusIcon.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("download01.png", context));
        this.statusRow.addView(this.statusText);
        this.statusRow.addView(this.statusIcon);

        this.rightContainer = new LinearLayout(context);
        // The right column is 70 wide: the 2-wide divider plus the 58-wide panel use 60, and
        // centre gravity leaves about 5 on each side.
        this.rightContainer.setLayoutParams(new LayoutParams(DeviceUtils.dpToPx(context, 70),
                LayoutParams.FILL_PARENT));
        this.rightContainer.setGravity(Gravity.CENTER);

        this.rewardPanel.addView(this.scoreText);
        this.rewardPanel.addView(this.unitText);
        this.rewardPanel.addView(this.statusRow);

        this.rightContainer.addView(line);
        this.rightContainer.addView(this.rewardPanel);

        // Appended last, so the right column follows the stretching text column.
        this.rootLayout.addView(this.rightContainer, this.rootLayout.getChildCount());

        // This outer layout's only child is rootLayout, which WallAdapter reaches through the
        // public field to attach its click listeners.
        this.addView(this.rootLayout);
    }
}
