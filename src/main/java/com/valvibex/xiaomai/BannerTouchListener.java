package com.valvibex.xiaomai;

import android.view.MotionEvent;
import android.view.View;

import com.valvibex.xiaomai.util.ErrorLogger;

import java.util.Timer;

/**
 * A press stops auto-refresh. A release that has moved more than 20 px horizontally switches app,
 * and every release, or a gesture cancelled by a parent, restarts the timer.
 */
final class BannerTouchListener implements View.OnTouchListener {

	private PointsBanner banner;
	
	BannerTouchListener(PointsBanner banner) {
		this.banner = banner;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean isMoved = true;
		try {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				banner.timer.cancel();
				banner.touchDownX = event.getX();
				banner.adView.onPressed();
				isMoved = false;
			} 
			else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					&& banner.touchDownX != 0) {
				final float horizontalMinDistance = 20;
				// Swiping right goes back and swiping left goes forward. Each runs on its own
				// thread. A gesture cancelled by a parent switches nothing.
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					isMoved = true;
				} else if ((event.getX() - banner.touchDownX) > horizontalMinDistance) {
					new Thread(new PreviousPageTask(banner, true)).start();
					isMoved = true;
				} else if ((event.getX() - banner.touchDownX) < -horizontalMinDistance) {
					new Thread(new RefreshTask(banner, true)).start();
					isMoved = true;
				} else {
					isMoved = false;
				}
				banner.adView.onReleased();
				banner.touchDownX = 0;
				
				// The cancelled Timer cannot be reused, so a new one is created. Its first run
				// waits a full interval.
				banner.timer = new Timer();
				banner.timer.schedule(new RefreshTask(banner, false), SdkConfig.autoRefreshSeconds * 1000,
						SdkConfig.autoRefreshSeconds * 1000);
			}
		} catch (Exception e) {
			ErrorLogger.log("滑动积分banner异常", e);
		}
		
		return isMoved;
	}

}
