/*
 * Handles MainActivity's version-check reply under message code 100. A usable reply leads to one
 * of two dialogs. It offers the full version when Quanapp.enabled is false and wzsx is 1.
 * Otherwise it offers an upgrade when the server's versionid is newer than the installed version
 * name. In both dialogs, the positive button starts the download of versionurl.
 */
package com.norrilia.wdj.app;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.norrilia.wdj.adapter.UpgradeView;
import com.norrilia.wdj.api.SignatureVerifier;
import com.norrilia.wdj.model.Quanapp;

import org.json.JSONObject;

final class VersionCheckHandler extends Handler {
	final MainActivity activity;

	VersionCheckHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			String result = msg.obj.toString();
			try {
				// A "-1" reply shows the network-error toast instead of a dialog.
				if (result != null && !result.equals("-1")) {
					JSONObject vsjson = new JSONObject(result);
					// If versionid, versionurl, wzsx or beizhu is missing, getString throws; the
					// catch only prints the trace, and no dialog appears.
					String versionId = vsjson.getString("versionid");
					String url = vsjson.getString("versionurl");
					String wzsx = vsjson.getString("wzsx");
					vsjson.getString("wzsx");
					String version = new SignatureVerifier(activity)
							.getVersionName();
					if (!Quanapp.enabled && wzsx != null && wzsx.equals("1")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("升级到完整版");
						builder.setMessage("想要体验更多功能，请下载完整版，更多惊喜等您哦。");
						builder.setPositiveButton("确定",
								new FullVersionClickListener(this, url));
						// A null listener on the negative button simply closes the dialog.
						builder.setNegativeButton("取消", null);
						builder.create().show();
					} else {
						// The prompt shows only when versionid is newer, compared part by part.
						if (UpgradeView.compareVersions(versionId, version) > 0) {
							String content = vsjson.getString("beizhu");
							// An empty beizhu falls back to a fixed prompt; otherwise the text is
							// rendered as HTML.
							if (content == null || content.equals("")) {
								content = "发现新版本，是否升级";
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("软件升级");
							builder.setMessage(Html.fromHtml(content));
							builder.setPositiveButton("确定", new SoftwareUpgradeClickListener(this, url));
							builder.setNegativeButton("取消", null);
							builder.create().show();
						}
					}
				} else {
					Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
