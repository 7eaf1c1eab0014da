/*
 * Steps the banner forward one app. The banner's Timer runs it every autoRefreshSeconds, and a
 * left swipe runs it with forceRefresh set. An unforced run on a visible banner with the screen on
 * reloads up to 1000 apps into AppListCache when the cache has expired or is empty. It then
 * advances only if forced, if no ad has been shown yet, or if the current app is null or
 * isInstalled returns false for it. Advancing posts ShowAdTask in mode 1, or RemoveViewsTask when
 * paused or the list is empty.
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
import com.valvibex.xiaomai.util.ErrorLogger;

import java.util.ArrayList;
import java.util.TimerTask;

final class RefreshTask extends TimerTask {

	final PointsBanner banner;
	private boolean forceRefresh = false;
	
	public RefreshTask(PointsBanner banner, boolean forceRefresh) {
		super();
		this.banner = banner;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void run() {
		banner.shown = banner.isShown();
		PowerManager pm = (PowerManager)banner.context.getSystemService(Context.POWER_SERVICE);
		banner.screenOn = pm.isScreenOn();
		// Visibility is checked before loading here, unlike PreviousPageTask, so a hidden banner
		// or dark screen makes no request.
		if (!forceRefresh && banner.shown && banner.screenOn && (AppListCache.getInstance().isExpired() || AppListCache.getInstance().isEmpty())) {
			try {
				// On success, the cache total is recorded as this requested count and the cache is
				// marked loaded.
				int count = 1000;
				AppPage page = ApkInstaller.loadPage(banner.context, 0, count);

				if (page != null && page.getItems() != null && page.getItems().size() > 0) {
					AppStats.record(page.getItems());

					AppListCache.getInstance().setApps(page.getItems());
					AppListCache.getInstance().setPosition(page.getPosition());
					AppListCache.getInstance().setTimeout(SdkConfig.cacheExpiryMillis);
					AppListCache.getInstance().setTotal(count);
					AppListCache.getInstance().setLoaded(true);
				} else {
					AppListCache.getInstance().setApps(new ArrayList<AppInfo>());
					AppListCache.getInstance().setPosition(0);
					AppListCache.getInstance().setTimeout(SdkConfig.cacheExpiryMillis);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				ErrorLogger.log("get app list failed", e);
			}
		} 

		ApkUtil.prefetch(AppListCache.getInstance().getApps());
		
		AppInfo currentApp = AppListCache.getInstance().getApp(banner.currentIndex);
		
		// Once adShown is true, an unforced tick keeps the current app while isInstalled returns
		// true for its package.
		if (forceRefresh || !banner.adShown || currentApp == null || !ApkUtil.isInstalled(currentApp.getPackageName())) {
			final int displayCount = (AppListCache.getInstance()
					.getAppCount() > SdkConfig.maxListSize) ? SdkConfig.maxListSize
					: AppListCache.getInstance().getAppCount();

			// 切换下一条
			if (displayCount > 0 && banner.shown && banner.screenOn && !SdkConfig.paused) {
				while (true) {
					final int loadedCount = (AppListCache.getInstance()
							.getAppCount() > SdkConfig.maxListSize) ? SdkConfig.maxListSize
							: AppListCache.getInstance().getAppCount();
					// Increments before taking the remainder. For example, counter 9999 with 10
					// apps becomes 10000, giving index 0, then 1, 2 and so on.
					int index = (++banner.counter % loadedCount);
					if (AppListCache.getInstance().getApp(index) != null) {
						banner.currentIndex = index;
						break;
					}
				}

				banner.handler.post(new ShowAdTask(banner, 1));
			}
			else if (SdkConfig.paused || displayCount == 0) {
				banner.handler.post(new RemoveViewsTask(this));
			}
		}
	}

}
