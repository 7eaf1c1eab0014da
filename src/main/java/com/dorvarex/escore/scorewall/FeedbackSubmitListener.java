/*
 * Click handler for the feedback submit button: it reads the suggestion and email fields and
 * checks them in a fixed order. It shows a short toast for the first problem found, and otherwise
 * starts a FeedbackTask that posts both values.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvarex.escore.sdk.device.DeviceUtils;

/**
 * 广告墙反馈提交监听器
 */
final class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackDialog owner;
    /**
     * 当前Acitivity实例
     */
    private final Activity activity;
    /**
     * 输入建议与邮箱控件
     */
    private final EditText suggestionEdit, emailEdit;

    FeedbackSubmitListener(FeedbackDialog owner, EditText suggestionEdit, EditText emailEdit,
                           Activity activity) {
        this.owner = owner;
        this.suggestionEdit = suggestionEdit;
        this.emailEdit = emailEdit;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String suggestion = suggestionEdit.getText().toString()
                .trim();
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(suggestion)) {
            Toast.makeText(activity, "亲,您还没有填写您的建议. ",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The email is checked only once a suggestion exists, and emptiness is checked before
            // DeviceUtils.isValidEmail; each passing click builds a fresh FeedbackTask, since an
            // AsyncTask instance can run only once.
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(activity, "亲,邮箱不能为空. ",
                        Toast.LENGTH_SHORT).show();
            } else if (!DeviceUtils
                    .isValidEmail(emailEdit.getText().toString()
                            .trim())) {
                Toast.makeText(activity, "亲,邮箱格式不正确. ",
                        Toast.LENGTH_SHORT).show();
            } else {
                (new FeedbackTask(owner, suggestion, email,
                        activity)).execute();
            }
        }
    }

}
