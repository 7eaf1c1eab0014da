/*
 * Steps the banner back one app, from a Timer or a plain thread. Unless forced, it first reloads
 * the first 50 apps into AppListCache when the cache has expired or is empty. It then records
 * visibility and screen state on the banner and picks the previous index that has a non-null app.
 * Finally it posts ShowAdTask in mode 2, or ClearViewsTask when paused or the list is empty.
 */
package com.valvibex.xiaomai;

import android.content.Context;
import android.os.PowerManager;

import com.valvibex.xiaomai.download.ApkInstaller;
import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.AppPage;
import com.valvibex.xiaomai.util.ApkUtil;

import java.util.ArrayList;
import java.util.TimerTask;

final class PreviousPageTask extends TimerTask {

	final PointsBanner banner;
	private boolean forceRefresh = false;
	
	public PreviousPageTask(PointsBanner banner, boolean forceRefresh) {
		super();
		this.banner = banner;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void run() {
		// A forced run, as from a right swipe, skips the reload and uses the cache as it is.
		if (!forceRefresh && (AppListCache.getInstance().isExpired() || AppListCache.getInstance().isEmpty())) {
			try {
				int count = 50;
				AppPage page = ApkInstaller.loadPage(banner.context, 0, count);

				if (page != null && page.getItems() != null && page.getItems().size() > 0) {
					AppStats.record(page.getItems());

					AppListCache.getInstance().setApps(page.getItems());
					AppListCache.getInstance().setPosition(page.getPosition());
					AppListCache.getInstance().setTimeout(SdkConfig.cacheExpiryMillis);
				} else {
					// An empty answer stores an empty list at position 0, with a fresh timeout.
					AppListCache.getInstance().setApps(new ArrayList<AppInfo>());
					AppListCache.getInstance().setPosition(0);
					AppListCache.getInstance().setTimeout(SdkConfig.cacheExpiryMillis);
				}
				
				ApkUtil.prefetch(page.getItems());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} 

		banner.shown = banner.isShown();
		PowerManager pm = (PowerManager)banner.context.getSystemService(Context.POWER_SERVICE);
		banner.screenOn = pm.isScreenOn();
		
		ApkUtil.prefetch(AppListCache.getInstance().getApps());

		// Capped at maxListSize; for example, 25 cached apps with maxListSize 10 give 10.
		final int displayCount = (AppListCache.getInstance()
				.getAppCount() > SdkConfig.maxListSize) ? SdkConfig.maxListSize
				: AppListCache.getInstance().getAppCount();

		// 切换上一条
		if (displayCount > 0 && banner.shown && banner.screenOn && !SdkConfig.paused) {
			// Loops until an index with a non-null app is found, reading the count again on each
			// pass.
			while (true) {
				final int loadedCount = (AppListCache.getInstance()
						.getAppCount() > SdkConfig.maxListSize) ? SdkConfig.maxListSize
						: AppListCache.getInstance().getAppCount();
				int index = loadedCount;
				// Decrements before taking the remainder. For example, counter 9999 with 10 apps
				// becomes 9998, giving index 8. A negative remainder leaves index at loadedCount.
				if (--banner.counter % loadedCount >= 0) {
					index = banner.counter % loadedCount;
				}
				if (AppListCache.getInstance().getApp(index) != null) {
					banner.currentIndex = index;
					break;
				}
			}

			// Mode 2 is passed on to createAnimation, while RefreshTask passes 1.
			banner.handler.post(new ShowAdTask(banner, 2));
		}
		else if (SdkConfig.paused || displayCount == 0) {
			banner.handler.post(new ClearViewsTask(this));
		}
	}

}
