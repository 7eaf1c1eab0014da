/*
 * Handles the reply to a version check, posted as message 100 with a string body. The string -1
 * means a network error. Otherwise the JSON's versionid and versionurl are read and the installed
 * version name comes from SignatureVerifier. The user then gets an offer of the full version, an
 * upgrade dialog or an up-to-date toast. Both dialogs pass versionurl to their positive-button
 * listener.
 */
package com.norrilia.wdj.adapter;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norrilia.wdj.api.SignatureVerifier;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.util.ToastUtil;

import org.json.JSONObject;

final class VersionCheckHandler extends Handler {

	final UpgradeView owner;

	VersionCheckHandler(UpgradeView paramUpgradeView) {
		this.owner = paramUpgradeView;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// Messages with any other what value are ignored.
		if (paramMessage.what == 100) {

			String str = paramMessage.obj.toString();

			try {

				if ((str == null) || (str.equals("-1"))) {
					Toast.makeText(
							this.owner.context,
							"网络错误",
							Toast.LENGTH_LONG).show();
				} else {

					JSONObject localJSONObject = new JSONObject(str);
					String str2 = localJSONObject.getString("versionid");
					final String str3 = localJSONObject.getString("versionurl");
					// str is reused to hold the installed version name, since the reply body is
					// not needed after parsing.
					str = new SignatureVerifier(this.owner.context).getVersionName();
					Log.i("yunzhuan", "web:" + str2 + ",versionid" + str);

					// Lite build: offer the full version instead of an update check
					if (!Quanapp.enabled) {

						  AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);   
						  builder.setTitle("升级到完整版");   
						  builder.setMessage("想要体验更多功能，请下载完整版，更多惊喜等您哦。");   
						  builder.setPositiveButton("确定",new OfferAdapter(this,str3));   
						  builder.setNegativeButton("取消",null);   
						  builder.create().show();  
						
					} else if (UpgradeView.compareVersions(str2, str) > 0) {
						AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(
								this.owner.context);
						localBuilder1.setTitle("软件升级");
						localBuilder1.setMessage("发现新版本，是否升级");
						localBuilder1.setPositiveButton("确定",
								new UpgradeClickListener(this, str3));
						localBuilder1.setNegativeButton("取消", null);
						localBuilder1.create().show();
					} else {
						ToastUtil.showToast(this.owner.context,
								"版本为最新版本不用升级");
					}
				}
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}
}
