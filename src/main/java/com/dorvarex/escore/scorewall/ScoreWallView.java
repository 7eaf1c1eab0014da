/*
 * Builds the whole score wall screen in its constructor as a vertical LinearLayout. A 44 dp black
 * title bar sits on top. Below it, a RelativeLayout holds the white content frame with a 30 dp
 * semi-transparent bottom bar pinned over its lower edge. The content stacks a hidden two-tab row,
 * the list and an empty-state panel. The tab, description and feedback listeners all receive this
 * view and read or write its package-level listener, callback and signTabSelected fields, so those
 * fields are the state the listeners share.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvarex.escore.sdk.device.AssetDrawableLoader;
import com.dorvarex.escore.sdk.device.DeviceUtils;

public final class ScoreWallView extends LinearLayout {
    /**
     * The public view fields let outside code reach the parts built here, such as filling listView
     * or toggling emptyView.
     */
    public LinearLayout titleBar;
    public FrameLayout contentFrame;
    public LinearLayout content;
    public ListView listView;
    public RelativeLayout bottomBar;
    public LinearLayout tabRow;
    public LinearLayout emptyView;
    public TextView titleText;
    
    private Activity activity;
    /**
     * Left null by this class; the tab listeners test it for null before use.
     */
    ScoreWallListener listener;
    /**
     * Left null by this class; the description and feedback listeners test it for null before use.
     */
    ScoreWallCallback callback;
    
    /**
     * Starts false to match the initial styling, where the claim tab looks active; only the two
     * tab listeners change it.
     */
    boolean signTabSelected = false;
    
	public ScoreWallView(Activity act) {
        super(act);
        
        this.activity = act;
        
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        this.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(act);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setLayoutParams(titleParams);
        // The shadow radius and offsets are converted from dp, so the shadow keeps the same look
        // across screen densities.
        titleText.setShadowLayer(DeviceUtils.dpToPx(act, 2), DeviceUtils
                .dpToPx(act, -1), DeviceUtils.dpToPx(act, -1), Color.rgb(47,
                48, 50));

        titleText.setText("安装应用获得奖励");

        titleBar = new LinearLayout(act);
        LayoutParams titleBarParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(act, 44));
        titleBar.setLayoutParams(titleBarParams);
        titleBar.setBackgroundColor(Color.BLACK);
        titleBar.setGravity(Gravity.CENTER);
        titleBar.addView(titleText);

        // Index 0 puts the title bar first, above the frame that is appended later.
        this.addView(titleBar, 0);

        // A RelativeLayout is used so the bottom bar can be pinned with ALIGN_PARENT_BOTTOM on top
        // of the content frame instead of being stacked after it.
        RelativeLayout frame = new RelativeLayout(act);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(frameParams);

        contentFrame = new FrameLayout(act);
        FrameLayout.LayoutParams contentFrameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        contentFrame.setLayoutParams(contentFrameParams);
        contentFrame.setBackgroundColor(Color.WHITE);

        content = new LinearLayout(act);
        content.setOrientation(LinearLayout.VERTICAL);
        
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        content.setLayoutParams(layoutParams2);
        content.setBackgroundColor(Color.rgb(77, 89, 103));

        // --------------------切换页签-----------------------------//
        tabRow = new LinearLayout(act);
        // This row is built fully and wired to listeners, but it is set to GONE further down, so
        // the tabs take no space until shown.
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(
                        getContext(), 36));
        tabRow.setLayoutParams(rowParams);

        // 获取积分
        LinearLayout claimTab = new LinearLayout(act);
        claimTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams claimTabParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceUtils
                        .dpToPx(getContext(), 36));
        // Each tab has weight 1 with MATCH_PARENT width, so both tabs share the row's width
        // equally.
        claimTabParams.weight = 1;
        claimTab.setLayoutParams(claimTabParams);
        // The darker background plus white text marks the claim tab as active at start; the sign
        // tab gets the lighter background and grey text.
        claimTab.setBackgroundColor(Color.rgb(39, 42, 47));

        // 添加获取积分图标
        ImageView claimImg = new ImageView(act);
        claimImg.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils
                .dpToPx(getContext(), 10), DeviceUtils.dpToPx(getContext(), 13)));
        // Both icons are loaded from bundled assets by name through AssetDrawableLoader.
        claimImg.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("plus.png",
                act));
        TextView claimTV = new TextView(getContext());
        claimTV.setText("获取积分");
        claimTV.setTextColor(Color.rgb(255, 255, 255));
        claimTV.getPaint().setFakeBoldText(true);

        claimTab.addView(claimImg);
        claimTab.addView(claimTV);

        // 我的签到
        LinearLayout signTab = new LinearLayout(act);
        signTab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams signTabParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceUtils
                        .dpToPx(getContext(), 36));
        signTabParams.weight = 1;
        signTab.setLayoutParams(signTabParams);
        signTab.setBackgroundColor(Color.rgb(61, 66, 74));

        // 添加我的签到图标
        ImageView signImg = new ImageView(act);
        signImg.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils
                .dpToPx(getContext(), 10), DeviceUtils.dpToPx(getContext(), 13)));
        signImg.setBackgroundDrawable(AssetDrawableLoader.loadDrawable("book.png",
                getContext()));
        TextView signTV = new TextView(getContext());
        signTV.setText("我的签到簿");
        signTV.setTextColor(Color.rgb(168, 173, 179));
        signTV.getPaint().setFakeBoldText(true);
        // The sign tab adds its text before its icon, the opposite order to the claim tab, so its
        // icon sits on the right.
        signTab.addView(signTV);
        signTab.addView(signImg);

        tabRow.addView(claimTab);
        tabRow.addView(signTab);

        listView = new ListView(act);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(listParams);
        listView.setFocusable(true);
        // A cache colour hint of 0 is fully transparent, so the list does not paint a solid colour
        // behind rows while scrolling.
        listView.setCacheColorHint(0);
        listView.setDividerHeight(1);
        listView.setDivider(AssetDrawableLoader.loadDrawable("line_jf.jpg", act));
        // The 30 dp bottom padding matches the 30 dp bottom bar overlaid on the frame, so the last
        // row can scroll clear of the bar instead of staying hidden under it.
        listView.setPadding(0, 0, 0, DeviceUtils
                .dpToPx(getContext(), 30));
        // A fading edge length of 0 turns off the fade at the list's top and bottom.
        listView.setFadingEdgeLength(0);// 取消边缘渐隐

        this.emptyView = new LinearLayout(act);
        LayoutParams empViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(empViewParams);
        emptyView.setGravity(Gravity.CENTER);

        TextView emptyViewText = new TextView(act);
        LayoutParams empViewTextParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyViewText.setGravity(Gravity.CENTER);
        emptyViewText.setLayoutParams(empViewTextParams);
        emptyViewText.setTextColor(Color.rgb(168, 173, 179));
        emptyViewText.setTextSize(24);
        emptyViewText.setText("没有可签到的应用,\n快去安装吧！");
        emptyView.addView(emptyViewText);

        // The order sets the vertical stack: tab row, list, empty panel.
        content.addView(tabRow);
        content.addView(listView);
        content.addView(emptyView);
        contentFrame.addView(content);
        // 隐藏切换页签
        tabRow.setVisibility(GONE);

        // The tab listeners receive the text views and tabs in swapped order, so each one treats
        // its own tab as the one to highlight.
        signTab.setOnClickListener(new SignTabClickListener(this, signTV, claimTV, signTab, claimTab));

        claimTab.setOnClickListener(new ClaimTabClickListener(this, claimTV, signTV, claimTab, signTab));
        
        frame.addView(contentFrame);
        // Appending at getChildCount() places the frame after the title bar, making it the wall's
        // second child.
        this.addView(frame, this.getChildCount());

        // This replaces the title bar's params with new ones of the same size, 44 dp high and full
        // width.
        LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(act, 44));
        titleBar.setLayoutParams(layoutParams22);
        
        
        RelativeLayout bottomBar = new RelativeLayout(act);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // An alpha of 200 out of 255 leaves the bar slightly see-through over the content
        // underneath.
        bottomBar.setBackgroundColor(Color.argb(200, 20, 20, 20));
        RelativeLayout.LayoutParams rviewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(
                        getContext(), 30));
        // ALIGN_PARENT_BOTTOM pins the bar to the bottom of the frame, drawn over the content
        // frame that was added first.
        rviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(rviewParams);

        TextView scoreDescText = new TextView(act);
        scoreDescText.setText("赠送积分说明");
        scoreDescText.setTextColor(Color.rgb(168, 173, 179));
        scoreDescText.setOnClickListener(new ScoreDescClickListener(this, act));

        TextView feedbackText = new TextView(act);
        feedbackText.setId(10000);
        feedbackText.setText("问题反馈");
        feedbackText.setTextColor(Color.rgb(168, 173, 179));
        feedbackText.setOnClickListener(new FeedbackClickListener(this, act));

        bottomBar.addView(scoreDescText);
        bottomBar.addView(feedbackText);

        // p1 keeps the description label on the left with a 10 dp margin; p2 uses
        // ALIGN_PARENT_RIGHT to push the feedback label to the right edge with a 10 dp margin.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.CENTER_VERTICAL);
        p1.leftMargin = DeviceUtils.dpToPx(getContext(), 10);

        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.CENTER_VERTICAL);
        p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p2.rightMargin = DeviceUtils.dpToPx(getContext(), 10);

        scoreDescText.setLayoutParams(p1);
        feedbackText.setLayoutParams(p2);
        
        // Until this assignment, the local bottomBar hides the field of the same name; after it,
        // the field holds the bar built above.
        this.bottomBar = bottomBar;
        
        frame.addView(this.bottomBar);
        
        // 底部布局事件处理
        this.bottomBar.setOnClickListener(new BottomBarClickListener(this));
        
        // Brings the bottom bar forward so it is drawn above overlapping content.
        this.bringChildToFront(this.bottomBar);
	}
}
