/*
 * Handles a tap on a list row: it turns downloads on in DevInstance, looks up the RecommendTask at
 * the tapped position, and starts a DownloadTask with that item's details under the holder's
 * context.
 */
package cn.melvono.vip.feng.appinfo;

import android.view.View;
import android.widget.AdapterView;

import cn.melvono.vip.feng.devmain.DevInstance;
import cn.melvono.vip.feng.devutils.DownloadTask;

import java.util.List;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	private final List dataList;

	AppItemClickListener(RecommendTask appInfo, List list) {
		holder = appInfo;
		dataList = list;
	}

	public final void onItemClick(AdapterView adapter, View view, int pos,
			long id) {
		DevInstance.downloadEnabled = true;
		// pos indexes dataList directly, so the list must follow the adapter's row order.
		RecommendTask info = (RecommendTask) dataList.get(pos);

		DownloadTask dt = new DownloadTask(holder.context,
				info.getLogo(), info.getTitle(),
				info.getRecommend(), info.getDownloadUrl(), info.getPackageName(), info.getAppId());
		dt.execute();
	}
   
	final RecommendTask holder;

}
