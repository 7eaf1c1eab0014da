/*
 * Opens a full-screen feedback dialog when the bar's feedback label is tapped. Each click builds
 * the whole view tree from scratch: a black title, a 10-line text box, a single-line email box and
 * a submit button, stacked in a vertical layout inside a ScrollView. The new Dialog is stored on
 * the shared FeedbackDialog instance. That same instance is handed to both text watchers and to
 * FeedbackSubmitListener, which reads the two EditTexts when the button is pressed.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvarex.escore.sdk.device.DeviceUtils;
import com.dorvarex.escore.sdk.widget.WallInfo;

final class FeedbackClickListener implements View.OnClickListener {

    final ScoreWallView wall;
    
    private final Activity activity;

    FeedbackClickListener(ScoreWallView wall, Activity act) {
    	
    	this.wall = wall;
    	
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
    	
        // A singleton holder shared with the watchers and the submit listener; its dialog field is
        // overwritten on every click, so it always points at the most recent dialog.
        FeedbackDialog dlg = FeedbackDialog.getInstance();
        Activity act = activity;
        WallInfo wallInfo = new WallInfo();
        
        try {
            // Theme_NoTitleBar keeps the system title bar off, so the black TextView below acts as
            // the only title.
            dlg.dialog = new Dialog(act, android.R.style.Theme_NoTitleBar);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ScrollView scrollView = new ScrollView(act);
            scrollView.setBackgroundColor(Color.rgb(77, 89, 103));
            scrollView.setLayoutParams(lp);

            LinearLayout layout = new LinearLayout(act);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(act);
            LinearLayout.LayoutParams titleTVParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(titleTVParams);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.getPaint().setFakeBoldText(true);
            tv.setPadding(0, 10, 0, 10);
            tv.setText("问题反馈");
            // This margin is set after setLayoutParams, but it is on the same params object, so it
            // still applies when the layout is measured.
            titleTVParams.bottomMargin = 20;
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.BLACK);

            EditText editText = new EditText(act);
            // The width is the raw display width in pixels minus 10 px, not dp, so on a 720 px
            // wide display the box is 710 px wide.
            editText.setLayoutParams(new LayoutParams(act
                    .getWindowManager().getDefaultDisplay().getWidth() - 10,
                    LayoutParams.MATCH_PARENT));
            editText.setTextColor(Color.GRAY);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            editText.setHint("请输入您的反馈意见");
            editText.setGravity(Gravity.TOP);
            editText.setLines(10);
            editText.setBackgroundColor(Color.WHITE);
            editText.setMaxLines(10);
            // The LengthFilter stops input at 100 characters; MaxLength100Watcher is given the
            // dialog holder and activity so it can react to the text as it changes.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
            editText.addTextChangedListener(new MaxLength100Watcher(dlg, act));

            EditText emailEdit = new EditText(act);
            LinearLayout.LayoutParams emailEditParams = new LinearLayout.LayoutParams(
                    act.getWindowManager().getDefaultDisplay().getWidth() - 10,
                    LayoutParams.MATCH_PARENT);
            emailEdit.setLayoutParams(emailEditParams);
            emailEdit.setTextColor(Color.GRAY);
            emailEdit.setGravity(Gravity.CENTER_VERTICAL);
            emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            emailEdit.setPadding(10, 0, 10, 0);
            // As with the title, these margins are applied to params already attached to
            // emailEdit, so they take effect at layout time.
            emailEditParams.setMargins(0, 10, 0, 10);
            emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailEdit.setHint("请输入您的邮箱");
            emailEdit.setSingleLine(true);
            // setHeight fixes the box at 40 dp converted to pixels, so the text is centred
            // vertically in that fixed height.
            emailEdit.setHeight(DeviceUtils.dpToPx(act, 40));
            emailEdit.setBackgroundColor(Color.WHITE);
            emailEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
            emailEdit.addTextChangedListener(new MaxLength100Watcher(dlg, act));

            Button feedbackSubmit = new Button(act);
            LinearLayout.LayoutParams feedbackSubmitParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            feedbackSubmitParams.bottomMargin = DeviceUtils
                    .dpToPx(act, 12);

            feedbackSubmit.setLayoutParams(feedbackSubmitParams);
            feedbackSubmit.setGravity(Gravity.CENTER);
            feedbackSubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            feedbackSubmit.setText("提交反馈");
            feedbackSubmit.setTextColor(Color.WHITE);
            feedbackSubmit.setBackgroundColor(Color.rgb(59, 228, 189));
            // The submit listener is given both EditTexts rather than their text, so it reads
            // whatever the user has typed at the moment of pressing.
            feedbackSubmit.setOnClickListener(new FeedbackSubmitListener(dlg,
                    editText, emailEdit, act));

            // The explicit indexes fix the top-to-bottom order: title, feedback text, email,
            // submit.
            layout.addView(tv, 0);
            layout.addView(editText, 1);
            layout.addView(emailEdit, 2);
            layout.addView(feedbackSubmit, 3);

            scrollView.addView(layout);

            dlg.dialog.setContentView(scrollView);
            // Showing a dialog on a finishing activity can fail, so it is only shown while the
            // activity is alive; otherwise it is built but never displayed.
            if (act != null && !act.isFinishing()) {
                dlg.dialog.show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    	
        if (wall.callback != null) {
        	ScoreWallCallback callback = wall.callback;
        }
    }
}
