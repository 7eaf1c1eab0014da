/*
 * Handles replies for the draw screen, chosen by msg.what. A 100 message carries the recent
 * winners, which are joined into one line of text. A 200 message carries a draw outcome, shown in
 * a dialog whose OK button restores shaking, and the day's count is saved per draw type. A "-1"
 * reply, or a 200 reply that fails to parse, stops vibration, restarts detection and re-enables
 * the button.
 */
package com.norrilia.wdj.app;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrilia.wdj.util.WeiboPrefs;

final class ShakeHandler extends Handler {
	final ShakeActivity activity;

	ShakeHandler(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String jsonStr = msg.obj.toString();
		switch (msg.what) {
		// 抽奖结果
		case 100:
			StringBuffer sb = new StringBuffer();
			try {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray jsonArr = json.getJSONArray("rows");
				int size = jsonArr.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonItem = jsonArr.getJSONObject(i);
					String time = jsonItem.getString("createtime");
					Integer jinbi = Integer.parseInt(jsonItem
							.getString("jifenbian"));
					sb.append(jsonItem.getString("name"));

					if (time != null && !time.equals("")) {
						// substring(5) drops the first five characters of the time; an empty time
						// leaves out the whole "于…," part.
						sb.append("于" + time.substring(5) + ",");
					}

					sb.append("中了");
					// Integer division: 2500 coins shows as 2 元, and anything under 1000 shows as
					// 0.
					sb.append(jinbi + "金币(" + jinbi / 1000 + "元)"
							+ "。    ");
				}

				// Kept in a static field as well as the view. Any parse failure, a non-number in
				// jifenbian included, skips this and leaves the view unchanged.
				ShakeActivity.lastResult = sb.toString();
				activity.resultView.setText(ShakeActivity.lastResult);
				activity.resultView.setSelected(true);
				activity.resultView.setVisibility(View.VISIBLE);

			} catch (Exception e) {
			}
			break;
		// 抽奖
		case 200:
			try {
				JSONObject json = new JSONObject(jsonStr);
				int result = json.getInt("result");
				Integer count = json.getInt("cishu");
				String message = json.getString("msg");

				ConfirmDialog.showConfirm(activity, "提示", message, "确定",
						new ShakeResetListener(this));

				// Saved as "date:count" under a key picked by draw type; only the paid type also
				// rewrites the description with the count.
				if (activity.drawType == ShakeActivity.paidType) {
					WeiboPrefs.getInstance(activity).putString(
							activity.paidCountKey,
							activity.dateFormat.format(new Date()) + ":"
									+ count);

					activity.descView
							.setText(Html
									.fromHtml("<h3><font color='#14A7D5'>抽奖说明：</font></h3>"
											+ "<p>每次抽奖需消费200金币,就有机会中大奖。今日已摇["
											+ count
											+ "]次。</p>"
											+ "<p>一等奖10000金币,二等奖1000金币，三等奖200金币，四等奖100金币，其余为“谢谢参与”。祝大家都中大奖^_^</p>"));

				} else if (activity.drawType == ShakeActivity.freeType) {
					WeiboPrefs.getInstance(activity).putString(
							activity.freeCountKey,
							activity.dateFormat.format(new Date()) + ":"
									+ count);
				}
			} catch (JSONException e) {
				// On a bad reply the dialog is never shown, so shaking has to be restored here.
				e.printStackTrace();
				activity.vibrator.cancel();
				activity.shakeDetector.start();
				activity.drawButton.setEnabled(true);
			}
			break;
		}

		// Checked after the switch, so a "-1" reply first passes through the case above; for 200,
		// its failed parse has already restored the state once.
		if (jsonStr.equals("-1")) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
			activity.vibrator.cancel();
			activity.shakeDetector.start();
			activity.drawButton.setEnabled(true);
		}
	}
}
