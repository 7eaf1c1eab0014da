/*
 * Posts the feedback text and email through EScoreApi.submitFeedback on a background thread while
 * a progress dialog is shown, then reports the reply with a toast. A reply of "ok", in any letter
 * case, also closes the owning FeedbackDialog's dialog.
 */
package com.dorvarex.escore.scorewall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvarex.escore.sdk.download.EScoreApi;

/**
 * 广告墙反馈异步任务类
 */
final class FeedbackTask extends AsyncTask {
    final FeedbackDialog owner;

    /**
     * 反馈信息与邮箱
     */
    String content, email;
    /**
     * 当前Acitivity实例
     */
    Activity activity;
    /**
     * 正在加载的进度条
     */
    ProgressDialog progressDialog;

    public FeedbackTask(FeedbackDialog feedbackdialog, String content, String email,
                        Activity activity) {
        super();
        owner = feedbackdialog;
        this.content = content;
        this.email = email;
        this.activity = activity;
        // The progress dialog is built here, on the thread that creates the task, and is only
        // shown later in onPreExecute.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("数据正在提交,请稍候.....");
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return EScoreApi.submitFeedback(activity, content, email);
    }

    @Override
    protected final void onPostExecute(Object result1) {
        // The cast needs the background result to be a String or null.
        String result = (String) result1;
        progressDialog.cancel();
        // A null or empty reply gets the "server busy, try later" toast; any non-empty reply other
        // than ok gets a shorter busy toast and leaves the dialog open.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(activity, "服务器忙,请稍后再试...",
                    Toast.LENGTH_SHORT).show();
        } else {
            if ("ok".equalsIgnoreCase(result)) {
                Toast.makeText(activity, "谢谢您的反馈!",
                        Toast.LENGTH_SHORT).show();
                owner.dialog.cancel();
            } else {
                Toast.makeText(activity, "服务器忙...", Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result1);
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog.show();
        super.onPreExecute();
    }
}
