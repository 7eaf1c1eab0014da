/*
 * Handles ActJianyi's submit and back buttons. A non-blank suggestion is packed into a Feedback
 * together with the username and the contact field, then sent by QueryTask on a worker thread that
 * reports to activity.handler.
 */
package com.norrilia.wdj.app;

import android.view.View;

import com.norrilia.wdj.model.Feedback;
import com.norrilia.wdj.task.QueryTask;
import com.norrilia.wdj.util.ToastUtil;

final class JianyiClickListener implements View.OnClickListener {
	final ActJianyi activity;

	JianyiClickListener(ActJianyi activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (view.getId() == R.id.btn_submit) {
			// 设为不可用，防止重复提交
			activity.submitButton.setEnabled(false);
			// Blank or whitespace-only text sends nothing and re-enables the button. Non-blank
			// text is sent untrimmed.
			if(activity.contentInput.getText().toString().trim().length()==0){
				ToastUtil.show(activity, "多少写点建议吧。感谢您的支持");
				activity.submitButton.setEnabled(true);
				return;
			}
			Feedback feedback = new Feedback();
			feedback.setTitle(activity.contentInput.getText().toString());
			feedback.setSummary(activity.user.getUsername());
			feedback.setIconUrl(activity.contactInput.getText().toString());
			new Thread(new QueryTask(activity, feedback, activity.handler)).start();
		}
		if (view.getId() == R.id.btn_back) {
			activity.goBack();
		}
	}
}
