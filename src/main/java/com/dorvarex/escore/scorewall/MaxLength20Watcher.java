/*
 * Text watcher for a feedback input that shows a toast when the text reaches 20 characters; the
 * typed text itself is left unchanged.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 广告墙反馈输入文字限制监听器
 */
final class MaxLength20Watcher implements TextWatcher {
    final FeedbackDialog owner;
    /**
     * 当前Acitivity实例
     */
    private final Activity activity;

    MaxLength20Watcher(FeedbackDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String tmpEnable = editable.toString();
        // Because of >=, typing the 20th character already triggers the toast, and every further
        // change at 20 or more characters repeats it.
        if (tmpEnable.length() >= 20) {
            Toast.makeText(activity, "不能超过20个字符", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
