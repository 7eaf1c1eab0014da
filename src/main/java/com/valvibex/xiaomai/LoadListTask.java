/*
 * Loads the next slice of the app list for oa on a background thread and hands it to UI tasks. One
 * of three sources is used. A fresh first page is loaded when the cache has expired and the
 * adapter is empty, and a first page when the cache is empty. Otherwise the cached range after the
 * adapter's current count is used, or loadPage when the cache holds nothing there. ListUpdateTask
 * and TitleRefreshTask receive this task through runOnUiThread. Failures post footer code 100.
 * Afterwards, the finally block copies the page and position into oa and the cache.
 */
package com.valvibex.xiaomai;

import com.valvibex.xiaomai.download.ApkInstaller;
import com.valvibex.xiaomai.download.AppItemView;
import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.log.DebugLog;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.model.AppPage;
import com.valvibex.xiaomai.util.ApkUtil;
import com.valvibex.xiaomai.util.DisplayUtil;
import com.valvibex.xiaomai.util.ErrorLogger;

import java.util.Calendar;
import java.util.List;

final class LoadListTask implements Runnable {

	/**
	 * RemoveFooterTask reaches the activity through this field.
	 */
	final oa activity;
	/**
	 * Set by whichever branch runs. It stays null when loadPage returns null or throws, and the
	 * finally block then skips its bookkeeping.
	 */
	AppPage result;

	LoadListTask(oa activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppItemView.cache.clear();
		
		try {
			// An expired cache reloads the first 50 from offset 0 and replaces the cache while the
			// list is empty; rows already shown are paged on below. An empty result shows the empty
			// footer.
			if (AppListCache.getInstance().isExpired() && activity.adapter.count == 0) {
				final int currentPage = 0;
				final int count = 50;

				result = ApkInstaller.loadPage(activity, currentPage, count);
				// A null page and a page with no items both post code 101, which FooterHandler
				// treats as nothing loaded.
				if (result == null || DisplayUtil.isEmpty(result.getItems())) {
					oa.postFooterState(activity, 101);
					return;
				}
				DebugLog.log("Time out");
				DebugLog.log("Time out，　currentPage: " + currentPage);
				DebugLog.log("Time out，　result length: " + result.getItems().size());

				long start = Calendar.getInstance().getTimeInMillis();
				
				AppListCache.getInstance().setApps(result.getItems());
				AppStats.record(result.getItems(), 0);
				
				long end = Calendar.getInstance().getTimeInMillis();
				DebugLog.log("@@@@loading time: " + (end-start) + "ms");
			} else if (AppListCache.getInstance().isEmpty()) {
				// currentPage is only logged here; the request still starts at offset 0.
				final int currentPage = 50;
				final int count = 50;
				result = ApkInstaller.loadPage(activity, 0, count);
				if (result == null || DisplayUtil.isEmpty(result.getItems())) {
					oa.postFooterState(activity, 101);
					return;
				}
				DebugLog.log("Empty cache");
				DebugLog.log("Empty cache，　currentPage: " + currentPage);
				DebugLog.log("Empty cache，　result length: " + result.getItems().size());
				
				AppListCache.getInstance().setApps(result.getItems());
				AppStats.record(result.getItems(), 0);
			} 
			else {
				// Passes the adapter count and that count plus 50 to the cache; for example, 50
				// rows shown gives 50 and 100.
				List<AppInfo> subList = AppListCache.getInstance().getRange(
						activity.adapter.count,
						activity.adapter.count + 50);
				if (DisplayUtil.isEmpty(subList)) {
					// When the cache has no rows there, the same window is requested at offset
					// adapter.count. An empty answer only removes the loading footer and adds no
					// empty footer, since earlier rows are already listed.
					result = ApkInstaller.loadPage(activity, activity.adapter.count, 50);
					if (result == null || DisplayUtil.isEmpty(result.getItems())) {
						activity.runOnUiThread(new RemoveFooterTask(this));
						return;
					}
					DebugLog.log("subpage search empty");
					DebugLog.log("subpage search empty，　request page: " + activity.currentPage);
					DebugLog.log("subpage search empty，　result length: " + result.getItems().size());

					AppListCache.getInstance().addApps(result.getItems());
					AppStats.record(result.getItems(), activity.adapter.count);

				} else {
					DebugLog.log("List from cache");
					
					// Built from cache state alone; the page number is taken from the cache's
					// position.
					result = new AppPage();
					result.setPage(AppListCache.getInstance().getPosition());
					result.setApps(subList);
					result.setTotal(AppListCache.getInstance().getTotal());
					result.setLastPage(AppListCache.getInstance().isLoaded());
				}
			}

			// Only branches that did not return reach this point, so result is non-null here.
			ApkUtil.prefetch(result.getItems());
			activity.runOnUiThread(new ListUpdateTask(this));
			activity.runOnUiThread(new TitleRefreshTask(this));
		} catch (Throwable e) {
			// Any Throwable in loading shows the failure footer, whose click FooterSwitchListener
			// turns into a retry.
			oa.postFooterState(activity, 100);
			ErrorLogger.log("get app list failed", e);
		} finally {
			// Also runs after the early returns. An empty but non-null page still has its page and
			// position recorded.
			if (result != null) {
				activity.currentPage = result.getPage();
				AppListCache.getInstance().setTotal(result.getPage());
				AppListCache.getInstance().setPosition(result.getPosition());
			}
		}
	}

}
