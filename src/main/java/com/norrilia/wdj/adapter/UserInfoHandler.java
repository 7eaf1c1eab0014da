/*
 * Applies a JSON reply from the background request to UserCenterView. It re-enables refresh, fills
 * the profile and count fields, and stores the points total in shared preferences. When the
 * exchange status is "1" or "2", it starts a PostTask thread with an AppInfo titled with the
 * username and shows a result dialog. Any parse or lookup failure is caught at the end and only
 * printed, so fields set before the failure keep their new values.
 */
package com.norrilia.wdj.adapter;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrilia.wdj.model.AppInfo;
import com.norrilia.wdj.model.Quanapp;
import com.norrilia.wdj.task.PostTask;

import org.json.JSONObject;

final class UserInfoHandler extends Handler {
	final UserCenterView panel;
	

	UserInfoHandler(UserCenterView panel) {
		this.panel = panel;
	}

	
	@Override
	public final void handleMessage(Message msg) {
		// msg.obj must be non-null; its text is parsed as a JSON object.
		String response = msg.obj.toString();
		Log.d(panel.logTag, "进入看我界面:" + msg);

		// Runs before parsing, so the button comes back even when the reply is malformed.
		panel.refreshButton.setEnabled(true);
		
		try {
			JSONObject responseObj = new JSONObject(response);
			panel.usernameView.setText(responseObj.get("username").toString());
			panel.idView.setText(responseObj.get("id").toString());
			panel.nameView.setText(responseObj.get("name").toString());

			String jifenzong = responseObj.getString("jifenzong").toString();
			panel.pointsView.setText(jifenzong);					
			panel.addPointsView.setText(responseObj.getString("addjifencount").toString());
			
			panel.applyCountView.setText(responseObj.getString("addshenqingcount"));
			String youxiaoshu = responseObj.getString("tuiguangyouxiaoshu"); 
			panel.promoteCountView.setText(responseObj.getString("tuiguangshu")
							+ "(激活" + youxiaoshu + "个)");

			// parseInt throws NumberFormatException when the total is not a plain integer. The
			// catch below then skips the commit and any dialog, although the text fields are
			// already updated.
			panel.prefsEditor.putInt(Quanapp.pointsKey, Integer.parseInt(jifenzong));
			panel.prefsEditor.commit();
			
			// getString throws JSONException when a key is absent, so a reply without dhlx or dhzt
			// shows no dialog. A status other than "1" or "2" also shows nothing.
			String shenqingleixing = responseObj.getString("dhlx");
			String shenqingzt = responseObj.getString("dhzt");
			
			// exchange status: "1" paid out, "2" failed
			if(shenqingzt != null && shenqingzt.equals("1")) {
				AppInfo lookUpdate = new AppInfo();
				lookUpdate.setTitle(panel.userInfo.getUsername());
				Thread requestThread = new Thread(new PostTask(panel.context, lookUpdate));
				requestThread.start();
				
				String message;
				if (shenqingleixing!= null
						&& (shenqingleixing.equals("1")
								|| shenqingleixing.equals("2") || shenqingleixing
								.equals("3"))) {
					// Only "1", "2" or "3" reach this index, so Quanapp.payNames needs at least
					// four entries; for "2", the name at index 2 is used.
					message = "您申请的" + Quanapp.payNames[Integer.parseInt(shenqingleixing)] + "兑换已到账,请查收!";
				} else {
					message = "您申请的兑换已到账,请查收!";
				}
				
				AlertDialog.Builder alert = new AlertDialog.Builder(panel.context);
				alert.setTitle("兑换结果");
				alert.setMessage(message);
				// The positive button opens the exchange screen through ApplyClickListener, which
				// reaches the context through this handler's panel.
				alert.setPositiveButton("查看详情", new ApplyClickListener(this));
				alert.setNegativeButton("稍后再看", null);
				alert.create().show();
			} else if(shenqingzt != null && shenqingzt.equals("2")) {
				AppInfo lookUpdate = new AppInfo();
				lookUpdate.setTitle(panel.userInfo.getUsername());
				Thread requestThread = new Thread(new PostTask(panel.context, lookUpdate));
				requestThread.start();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(panel.context);
				alert.setTitle("兑换结果");
				alert.setMessage("您申请的兑换未成功,如有疑问，请联系客服QQ:123456789");
				alert.setNegativeButton("我知道了", null);
				alert.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
