/*
 * Counts fast taps on a view of oa and, on the seventh, flips a debug flag kept in shared
 * preferences. The flag is mirrored in SdkConfig.debugMode and shown as a suffix on the title.
 */
package com.valvibex.xiaomai;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.valvibex.xiaomai.util.Constants;

import java.util.Calendar;

final class DebugToggleListener implements View.OnClickListener {

	private oa activity;

	DebugToggleListener(oa activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.lastTapTime == 0) {
			activity.tapCount++;
		} else {
			// Taps under 300 ms apart keep counting, and a slower tap calls setTapCount(0)
			// instead. For example, a first tap followed by gaps of 100, 400 and 100 ms leaves the
			// count at 1.
			if (Calendar.getInstance().getTimeInMillis()
					- activity.lastTapTime < 300) {
				activity.tapCount++;
			} else {
				activity.setTapCount(0);
			}
		}

		// Updated on every tap, so the 300 ms window runs from the previous tap, not the first.
		activity.lastTapTime = Calendar.getInstance().getTimeInMillis();

		if (activity.tapCount >= 7) {

			activity.setTapCount(0);

			SharedPreferences prefs = activity.getSharedPreferences(Constants.PREFS_NAME, 0);
			// The stored value, which defaults to false, decides which way the flag flips. commit
			// writes it synchronously before the title changes.
			final boolean debugMode = prefs.getBoolean(Constants.KEY_DEBUG, false);
			if (!debugMode) {
				Toast.makeText(activity, "开启debug模式", Toast.LENGTH_LONG).show();
				prefs.edit().putBoolean(Constants.KEY_DEBUG, true).commit();
				SdkConfig.debugMode = true;
				activity.titleView.setText(SdkConfig.appTitle + "(debug)");
			}
			else {
				Toast.makeText(activity, "关闭debug模式", Toast.LENGTH_LONG).show();
				prefs.edit().putBoolean(Constants.KEY_DEBUG, false).commit();
				SdkConfig.debugMode = false;
				activity.titleView.setText(SdkConfig.appTitle);
			}
		}
	}

}
