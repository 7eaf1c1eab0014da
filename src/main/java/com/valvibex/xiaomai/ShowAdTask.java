/*
 * Runs on the banner's handler to put the app at banner.currentIndex on screen. It builds a new
 * AppItemView that fills the width and is 65 dp high. The view gets an animation chosen by mode, a
 * click action chosen by app type, and the swipe touch listener. The new view is added first, then
 * the older children are removed.
 */
package com.valvibex.xiaomai;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvibex.xiaomai.download.ApkInstaller;
import com.valvibex.xiaomai.download.AppItemView;
import com.valvibex.xiaomai.download.AppListCache;
import com.valvibex.xiaomai.download.AppStats;
import com.valvibex.xiaomai.download.DownloadActionListener;
import com.valvibex.xiaomai.model.AppInfo;
import com.valvibex.xiaomai.util.Constants;
import com.valvibex.xiaomai.util.DisplayUtil;

final class ShowAdTask implements Runnable {

	private PointsBanner banner;
	private int mode = 0;

	public ShowAdTask(PointsBanner banner, int mode) {
		this.banner = banner;
		this.mode = mode;
	}

	@Override
	public final void run() {
		AppInfo app = AppListCache.getInstance().getApp(banner.currentIndex);
		// A null app leaves the banner and adShown as they are.
		if (app != null) {
			AppItemView.cache.clear();
			banner.adView = new AppItemView(banner.context, null, app, 0, Constants.AD_SOURCE);
			
			ApkInstaller installer = new ApkInstaller();
			// mode is 1 from RefreshTask and 2 from PreviousPageTask.
			banner.animation = installer.createAnimation(mode, SdkConfig.displayScale);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(65,
									SdkConfig.displayScale));

			banner.adView.setLayoutParams(params);
			banner.adView.setAnimation(banner.animation);
			// Type 1 apps get a DownloadActionListener. Any other type gets NoOpClickListener, so
			// a click does nothing.
			if (app.getType() == 1) {
				banner.adView.setOnClickListener(new DownloadActionListener(
					banner.context,
					app,
					banner.currentIndex,
					Constants.AD_SOURCE,
					banner.adView,
					null,
					true
					));
			}
			else {
				banner.adView.setOnClickListener(new NoOpClickListener());
			}
			// BannerTouchListener cancels and replaces banner.timer, so pressing this view pauses
			// rotation and releasing it restarts it.
			banner.adView.setOnTouchListener(new BannerTouchListener(banner));
			banner.adView.bind(banner.context, app, 0, Constants.AD_SOURCE);
			banner.addView(banner.adView);

			// The new view was added last, so removing index 0 count-1 times leaves only it. For
			// example, with 3 children the loop runs twice.
			int count = banner.getChildCount();
			for (int i = 0; i < count - 1; i++) {
				View view = banner.getChildAt(0);
				if (view != null) {
					banner.removeViewAt(0);
				}
			}

			Log.d(Constants.LOG_TAG, "app index: " + banner.currentIndex);

			AppStats.record(app);
			
			// RefreshTask reads this to decide whether an unforced tick may keep the current app.
			banner.adShown = true;
		} 
	}

}
