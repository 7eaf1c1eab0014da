/*
 * Builds the detail screen in code from the WallInfo passed as the "wallInfo" parcelable extra.
 * The screen has a title bar, the score with its unit, a scrolling description and a button that
 * hands the offer to DownloadController. The description first shows the list's
 * appInfo.description. A background thread then asks EScoreApi for the full detail and, if one
 * comes back, replaces the text on the UI thread.
 */
package com.dorvarex.escore.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.download.DownloadController;
import com.dorvarex.escore.sdk.download.EScoreApi;
import com.dorvarex.escore.sdk.widget.AdDetail;
import com.dorvarex.escore.sdk.widget.Strings;
import com.dorvarex.escore.sdk.widget.WallInfo;

/**
 * 广告详情：名称、积分、服务器给出的详情, 与下载/打开按钮
 */
public final class DetailActivity extends Activity {
    WallInfo info;
    TextView detailText;
    Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the Activity was started without extras, and every later step needs both info
        // and info.appInfo to be present.
        info = (WallInfo) getIntent().getExtras().getParcelable("wallInfo");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(77, 89, 103));

        TextView title = new TextView(this);
        // 44 dp high, the same height as the action button.
        title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                DeviceUtils.dpToPx(this, 44)));
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.BLACK);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setText(info.appName);

        TextView scoreText = new TextView(this);
        scoreText.setPadding(DeviceUtils.dpToPx(this, 12), DeviceUtils.dpToPx(this, 8), 0, 0);
        scoreText.setTextColor(Color.rgb(59, 228, 189));
        // A null unit adds nothing instead of the text "null". Example: score "50" and unit "pts"
        // show "50pts".
        scoreText.setText(info.appInfo.getScore() + (info.appInfo.unit == null ? "" : info.appInfo.unit));

        detailText = new TextView(this);
        detailText.setPadding(DeviceUtils.dpToPx(this, 12), DeviceUtils.dpToPx(this, 8),
                DeviceUtils.dpToPx(this, 12), DeviceUtils.dpToPx(this, 8));
        detailText.setTextColor(Color.WHITE);
        detailText.setText(info.appInfo.description);
        ScrollView scroll = new ScrollView(this);
        // Height 0 with weight 1 gives the scroll view all the space left between the score line
        // and the button, which keeps the button at the bottom.
        scroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        scroll.addView(detailText);

        actionButton = new Button(this);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DeviceUtils.dpToPx(this, 44));
        buttonParams.setMargins(DeviceUtils.dpToPx(this, 12), 0, DeviceUtils.dpToPx(this, 12),
                DeviceUtils.dpToPx(this, 12));
        actionButton.setLayoutParams(buttonParams);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundColor(Color.rgb(59, 228, 189));
        // State 3 is installed, so the button offers to open the app; every other state shows the
        // download label.
        actionButton.setText(info.state == 3 ? Strings.openText : Strings.downloadText);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the tap does is left to DownloadController, given this Activity and the
                // same offer.
                DownloadController.instance.onWallItemClick(DetailActivity.this, info);
            }
        });

        layout.addView(title);
        layout.addView(scoreText);
        layout.addView(scroll);
        layout.addView(actionButton);
        setContentView(layout);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Kept off the main thread; a null result leaves the list description in place.
                final AdDetail detail = EScoreApi.fetchAdDetail(DetailActivity.this, info.id.intValue());
                if (detail != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: version "1.2" and size "3M" give "1.2  3M", then a blank
                            // line, the description, another blank line and the score text.
                            detailText.setText(detail.version + "  " + detail.size + "\n\n"
                                    + detail.description + "\n\n" + detail.scoreDesc);
                        }
                    });
                }
            }
        }).start();
    }
}
