/*
 * Holds one lazily created shared instance with the feedback Dialog, which FeedbackTask cancels
 * after a successful submit, and a Handler.
 */
package com.dorvarex.escore.scorewall;

import android.app.Dialog;
import android.os.Handler;

/**
 * 反馈弹层
 */
public final class FeedbackDialog {
    private static FeedbackDialog instance;

    public static FeedbackDialog getInstance() {
        if (instance == null) {
            instance = new FeedbackDialog();
        }

        return instance;
    }

    Dialog dialog;
    private final Handler handler = new Handler();
}
